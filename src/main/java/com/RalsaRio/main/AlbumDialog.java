package com.RalsaRio.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.RalsaRio.photos.R;

import java.util.ArrayList;

/**
 * This is the custom entry dialog for creating a named photo album.
 */
public final class AlbumDialog extends Dialog
{
	private View.OnClickListener createListener;
	private View.OnClickListener cancelListener;

	Context context;
	EditText albumName;
	Message callback;

	/**
	 * Parameterized constructor for the {@link AlbumDialog} layout creation.
	 * 
	 * @param context
	 *            Represents the caller context {@link Context}
	 * @param callback
	 *            The {@link Message} for the result; without it the dialog
	 *            is left empty
	 */
	public AlbumDialog(Context context, Message callback)
	{
		super(context);
		createListener = new CommentSendClick(this);
		cancelListener = new DialogDismissListener(this);

		// With a null callback the dialog gets no content view, and albumName and context stay
		// null, so it shows nothing usable.
		if(callback == null)
			return;
		
		this.context = context;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    this.setContentView(R.layout.album_dlg);
	    
	    albumName = (EditText) findViewById(R.id.albumname);
	      	
		Button abtn = (Button) findViewById(R.id.create_album);
		abtn.setOnClickListener(createListener);
		    			
		//listener for "Cancel" button
		abtn = (Button) findViewById(R.id.create_cancel);
		abtn.setOnClickListener(cancelListener);
		
		this.callback = callback;
		
		// listener for the speech button
		ImageView speech = (ImageView) findViewById(R.id.UploadSpeechRecogButton);
		speech.setOnClickListener(new VoiceSearchClickListener(this));
	}

	/**
	 * The callback message has been sent and cannot be sent again, so it is dropped.
	 */
	final void onSubmitted() {
		callback = null;
	}

	/**
	 * Handles recognized speech and sets it as the album name
	 *
	 * @param data
	 *            The intent containing the voice results
	 */
	public final void handleSpeechResult(Intent data) {
		ArrayList<String> result;

		result = data
				.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
		
		// data must carry EXTRA_RESULTS with at least one entry. The first entry is the
		// recognizer's best match.
		String sentence = result.get(0);
		
		if(albumName != null && sentence != null)
		  {
			albumName.setText(sentence);
			// Places the cursor after the inserted text.
			albumName.setSelection(sentence.length());
		  }
	}
}
