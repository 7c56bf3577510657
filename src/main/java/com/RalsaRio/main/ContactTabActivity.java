/*
 * Lets the user pick several entries from one of three tabs and hands the picks back to the
 * calling activity. The three tabs are contacts from ContactAPI, the call log with the newest
 * entries first, and a list from ContactAPI.queryContactPhones. onCreate gives each tab its own
 * SimpleCursorAdapter and ListView; the first two lists allow multiple choice. When back is
 * pressed on tab 0 or tab 1, onBackPressed reads that list's checked rows and joins the chosen
 * values with commas. The joined values go into "numbers" and "names" extras, and the activity
 * finishes with RESULT_OK. onDestroy replaces each adapter's cursor with null so that the old
 * cursor is closed.
 */
package com.RalsaRio.main;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.RalsaRio.contacts.ContactAPI;
import com.RalsaRio.photos.R;
import com.RalsaRio.util.AppLog;

import java.util.ArrayList;
import java.util.List;

public class ContactTabActivity extends TabActivity {
	
	private SimpleCursorAdapter contactsAdapter;
	SimpleCursorAdapter groupsAdapter;
	
	private SimpleCursorAdapter recentsAdapter;
	
	static ContactAPI contactData;
	/**
	 * Projection for the call-log query. It includes _ID because SimpleCursorAdapter needs an _id
	 * column, and onBackPressed reads NUMBER and CACHED_NAME from it by column name.
	 */
	static final String[] callLogColumns = {
			 android.provider.CallLog.Calls._ID,
			 android.provider.CallLog.Calls.NUMBER,
			 android.provider.CallLog.Calls.DATE,
			 android.provider.CallLog.Calls.DURATION,
			 android.provider.CallLog.Calls.TYPE,
			 android.provider.CallLog.Calls.CACHED_NAME,
			 android.provider.CallLog.Calls.CACHED_NUMBER_TYPE,
			 android.provider.CallLog.Calls.CACHED_NUMBER_LABEL};
	
	 /**
	  * Builds the custom indicator view for one tab. The view is inflated with no parent, so the
	  * root layout params from tabs_bg are not applied.
	  */
	 private static View createTabView(final Context context, final String text) {
		    View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
		    TextView tv = (TextView) view.findViewById(R.id.tabsText);
		    tv.setText(text);
		    return view;
		}
	
	@Override
	public void onBackPressed(){
		// Both fields stay null when the first try block in onCreate fails. In that case the
		// activity finishes without a result even if recents were selected on tab 1.
		if ((contactsAdapter == null) || (contactData == null)) {
			finish();
			return;
		}
		TabHost tabHost = getTabHost();
		if (tabHost == null) {
			finish();
			return;
		}
		if (tabHost.getCurrentTab() == 0) {		
			ListView listView = (ListView) findViewById(R.id.allcontacts);
			if (listView == null) {
				finish();
				return;
			}
			// getCheckedItemPositions can keep entries whose value is false, for rows that were
			// checked and then unchecked. The loop keeps only the true ones: {2:true, 5:false,
			// 7:true} gives [2, 7].
			SparseBooleanArray checked = listView.getCheckedItemPositions();
			if (checked == null) {
				finish();
				return;
	        }
			List<Integer> selected = new ArrayList<Integer>();
		    int size = checked.size();
		    for (int i = 0; i < size; i++) {
		      int position = checked.keyAt(i);
		      if (checked.valueAt(i))
		        selected.add(position);
		    }
			// With no rows checked, no result is set, so the caller gets RESULT_CANCELED.
			if (selected.size() == 0) {
				finish();
				return;
			}
			Cursor cursor = contactsAdapter.getCursor();
			if (cursor == null) {
				finish();
				return;
			}
			
			// The column named by getDisplayName() feeds the "numbers" extra, and the column named
			// by getPhotoUri() feeds the "names" extra.
			String numberColumn = contactData.getDisplayName();
			String nameColumn = contactData.getPhotoUri();

			StringBuffer idbuffer = new StringBuffer();
			StringBuffer namebuffer = new StringBuffer();
			for (int i=0; i<selected.size(); i++) {
				cursor.moveToPosition(selected.get(i));
				String number = cursor.getString(cursor.getColumnIndexOrThrow(numberColumn));
				String name = cursor.getString(cursor.getColumnIndexOrThrow(nameColumn));
				// Only the first value goes in without a leading comma. Picks "A" and "B" become
				// "A,B", and the two extras list their values in the same order.
				if (i == 0) {
					idbuffer.append(number);
					namebuffer.append(name);
				} else {
					idbuffer.append("," + number);
					namebuffer.append("," + name);
				}
			}
			String ids = idbuffer.toString();
			Bundle bundle = new Bundle();
			bundle.putString("numbers", ids);
			bundle.putString("names", namebuffer.toString());
			Intent mIntent = new Intent();
			mIntent.putExtras(bundle);
			setResult(RESULT_OK, mIntent);
		} else if (tabHost.getCurrentTab() == 1){
			ListView listView = (ListView) findViewById(R.id.mostrecents);
			if (listView == null) {
				finish();
				return;
			}
			SparseBooleanArray checked = listView.getCheckedItemPositions();
			if (checked == null) {
				finish();
				return;
	        }
			List<Integer> selected = new ArrayList<Integer>();
		    int size = checked.size();
		    for (int i = 0; i < size; i++) {
		      int position = checked.keyAt(i);
		      if (checked.valueAt(i))
		        selected.add(position);
		    }
			if (selected.size() == 0) {
				finish();
				return;
			}
			Cursor cursor = recentsAdapter.getCursor();
			if (cursor == null) {
				finish();
				return;
			}

			StringBuffer idbuffer = new StringBuffer();
			StringBuffer namebuffer = new StringBuffer();
			
			for (int i=0; i<selected.size(); i++) {
				cursor.moveToPosition(selected.get(i));
				String number = cursor.getString(cursor.getColumnIndexOrThrow(android.provider.CallLog.Calls.NUMBER));
				String name = cursor.getString(cursor.getColumnIndexOrThrow(android.provider.CallLog.Calls.CACHED_NAME));
				// Call-log rows with no cached name use the number in its place. This keeps both
				// extras at the same count, so the nth name still matches the nth number.
				if (name == null || name.equals(""))
					name = number;
				if (i == 0) {
					idbuffer.append(number);
					namebuffer.append(name);
				} else {
					idbuffer.append(",");
					idbuffer.append(number);
					namebuffer.append(",");
					namebuffer.append(name);
				}
			}
			String ids = idbuffer.toString();
			Bundle bundle = new Bundle();
			bundle.putString("numbers", ids);
			bundle.putString("names", namebuffer.toString());
			Intent mIntent = new Intent();
			mIntent.putExtras(bundle);
			setResult(RESULT_OK, mIntent);
		}
		
		// Reached after either branch. On the groups tab (index 2) no result is set before
		// finishing.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contacttab);

		// TAB 1
		ListView listView = (ListView) findViewById(R.id.allcontacts);
	    // A SecurityException or IllegalStateException here is only logged. The Contacts tab is
	    // still added below, but its list has no adapter.
	    try {
			contactData = ContactAPI.getInstance();
			getContentResolver();
			contactData.refresh();
			Cursor cursor = contactData.queryContacts();
			contactsAdapter = new SimpleCursorAdapter(this, R.layout.multiple_choice_row, 
					cursor, contactData.getContactColumns(), new int[] { R.id.row_name, R.id.row_number });
			listView.setAdapter(contactsAdapter);
			listView.setItemsCanFocus(false);
			// Multiple-choice mode is what lets onBackPressed read a set of checked positions from
			// this list.
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			ContactListClickListener clickListener = new ContactListClickListener(this, listView);
			listView.setOnItemClickListener(clickListener);
	    } catch (SecurityException e) {
	    	AppLog.error("SecurityException", e.toString());
	    } catch(IllegalStateException e) {
	    	AppLog.error("IllegalStateException", e.toString());
	    }
	    
	    TabWidget tabWidget = getTabWidget();
	    tabWidget.setDividerDrawable(R.drawable.tab_divider);
	    
	    TabHost.TabSpec spec = getTabHost().newTabSpec("tag1");
	    spec.setContent(R.id.allcontacts);
	    spec.setIndicator(createTabView(ContactTabActivity.this, "Contacts"));
	    getTabHost().addTab(spec);
	    
		// TAB 2
	    listView = (ListView) findViewById(R.id.mostrecents);
	    try {
	    	// Sorting by DATE DESC puts the newest calls first. CACHED_NAME is bound to row_name
	    	// and NUMBER to row_number.
	    	recentsAdapter = new SimpleCursorAdapter(this, R.layout.multiple_choice_row,
                    getContentResolver().query(
                            android.provider.CallLog.Calls.CONTENT_URI, callLogColumns,
                            null, null, android.provider.CallLog.Calls.DATE + " DESC"),
                    new String[] {
                        android.provider.CallLog.Calls.CACHED_NAME,
                        android.provider.CallLog.Calls.NUMBER},
                        new int[] { R.id.row_name, R.id.row_number });
            listView.setAdapter(recentsAdapter);
			listView.setItemsCanFocus(false);
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			RecentListClickListener clickListener = new RecentListClickListener(this, listView);
			listView.setOnItemClickListener(clickListener);
	    } catch (SecurityException e) {
	    	AppLog.error("SecurityException", e.toString());
	    } catch(IllegalStateException e) {
	    	AppLog.error("IllegalStateException", e.toString());
	    }
	    
	    spec = getTabHost().newTabSpec("tag2");
	    spec.setContent(R.id.mostrecents);
	    spec.setIndicator(createTabView(ContactTabActivity.this, "Recents"));
	    getTabHost().addTab(spec);
	    
		// TAB 3
	    try {
		    listView = (ListView) findViewById(R.id.contactgroups);
		    
		    // Fetches and refreshes the ContactAPI instance again before querying the groups list.
		    contactData = ContactAPI.getInstance();
	    	getContentResolver();
	    	contactData.refresh();
		    Cursor cursor = contactData.queryContactPhones();
		    // Rows are bound from the columns returned by getEmails() to row_group_name. This list
		    // sets no choice mode, so onBackPressed ignores it.
		    groupsAdapter = new SimpleCursorAdapter(this, R.layout.group_row, 
					cursor, contactData.getEmails(), new int[] { R.id.row_group_name });
			listView.setAdapter(groupsAdapter);
			
			GroupListClickListener clickListener = new GroupListClickListener(this); 
			listView.setOnItemClickListener(clickListener);
	    } catch (SecurityException | IllegalStateException e) {
	    	AppLog.error(e.getClass().getSimpleName(), e.toString());
	    }
	    spec = getTabHost().newTabSpec("tag3");
	    spec.setContent(R.id.contactgroups);
	    spec.setIndicator(createTabView(ContactTabActivity.this, "Groups"));
	    getTabHost().addTab(spec);
			    
	    // Opens on the Contacts tab.
	    getTabHost().setCurrentTab(0);
	}

	@Override
	protected void onDestroy() {
		// changeCursor closes the cursor it replaces.
		if (contactsAdapter != null)
			contactsAdapter.changeCursor(null);
		// Each adapter is null-checked because a failed try block in onCreate leaves that adapter
		// unset.
		if (recentsAdapter != null)
			recentsAdapter.changeCursor(null);
		if (groupsAdapter != null)
			groupsAdapter.changeCursor(null);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Before API level 5 the framework does not call onBackPressed, so the first back press is
		// routed there by hand. Auto-repeats are skipped, and the key still goes on to super.
		if ((Build.VERSION.SDK_INT < 5) && (keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			onBackPressed(); 
		}
	    return super.onKeyDown(keyCode, event);
	}
}
