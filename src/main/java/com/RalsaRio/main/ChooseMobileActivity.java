/*
 * Lists the device's contacts, with name and number from ContactAPI, and narrows the list as the
 * user types in the search field. onCreate builds a SimpleCursorAdapter over the full query, and
 * afterTextChanged swaps in a filtered cursor. If a SecurityException or IllegalStateException
 * stops the adapter from being built, the list stays empty and no filter listener is attached.
 */
package com.RalsaRio.main;

import android.app.ListActivity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.RalsaRio.contacts.ContactAPI;
import com.RalsaRio.photos.R;

public class ChooseMobileActivity extends ListActivity
		implements TextWatcher
{
	
    /**
     * Static, so it is shared by every instance of this activity.
     */
    static ContactAPI contactApi;

    private TextView searchFilter;
	SimpleCursorAdapter adapter;
    	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.choose_mobile_title);
        setContentView(R.layout.choose_mobile);
		try {
	    	contactApi = ContactAPI.getInstance();
	    	getContentResolver();
	    	contactApi.refresh();
	        adapter
	    	= new SimpleCursorAdapter(
	    				this,
	                    R.layout.mobile_row,
	                    contactApi.queryContacts(),
	                    contactApi.getContactColumns(),
	                    new int[] { R.id.row_name, R.id.row_number });
	        
	        setListAdapter(adapter);
			getListView().setOnItemClickListener(new PhoneNumberClickListener(this));
		} catch ( SecurityException e) {
		} catch (IllegalStateException o) {
		}
		
		searchFilter = (TextView) findViewById(R.id.search_filter);
		// The listener is attached only when an adapter exists, so afterTextChanged never runs
		// against a null adapter.
		if( searchFilter != null && adapter != null ) {
			searchFilter.addTextChangedListener(this);
		}
	}

		@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	/**
	 * Queries again with the search text on every edit. changeCursor closes the previous cursor.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		String newFilter = searchFilter.getText().toString();
		adapter.changeCursor( contactApi.queryContacts(newFilter) );
	}
}
