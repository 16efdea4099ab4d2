/*
 * Extends AlertDialog with a progress bar and labels that it builds in code only after prepare has
 * been called. Values given before onCreate, such as max, progress and message, are kept in fields
 * and replayed in onCreate once currentBar exists; later calls go straight to the bar. When
 * prepared, each change sends an empty message to a KcProgressHandler, which copies the stored
 * message into the first label. prepare must therefore run before the dialog is first created.
 * Otherwise no layout is built, currentBar stays null and the values remain only in their fields.
 */
package com.brasanix.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brasanix.base.ReflectionHelper;

public final class KcProgressDialog extends AlertDialog {

   
    /**
     * Is 1 after prepare and 0 otherwise. It controls both the layout construction in onCreate and
     * refreshProgress.
     */
    private int prepared;
    
    public KcProgressDialog(Context context) {
        
    	 // Uses the platform panel theme as the dialog style.
    	 super(context, android.R.style.Theme_Panel);
    	 
         this.context = context;
         prepared=0;
    }
    
   
    /**
     * Sends message 0 so that the label update runs on the handler's thread. Callers reach this
     * only after the bar exists or from onCreate after the handler is built, so a prepared dialog
     * already has its handler here.
     */
    private void refreshProgress() {
    	if(prepared==1){
    		handler.sendEmptyMessage(0);
    	}
        
        
    }

    /**
     * Makes onCreate build the custom progress layout and lets progress
     * changes refresh the label.
     */
    public final void prepare() {
        prepared=1;
    }

    /**
     * Sets the current progress once the bar exists, otherwise
     * saves it for onCreate.
     */
    public final void setProgress(int value) {
        // Checks currentBar, so a value set before onCreate has built the bar is stored in
        // progress instead of reaching the bar.
        if (currentBar != null) {
            // refreshProgress updates only the label text; the bar draws its own progress.
            currentBar.setProgress(value);
            refreshProgress();
        } else {
            progress = value;
        }
    }

    /**
     * Sets the maximum of the progress bar, or saves it until the bar exists.
     */
    public final void setMax(int max) {
        if (currentBar != null) {
            currentBar.setMax(max);
            refreshProgress();
        } else {
            maxProgress = max;
        }
    }
	
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
    	// Without prepare the dialog gets no custom view. currentBar then stays null, so the
    	// replay below only writes values back into their fields.
    	if(prepared==1){
			handler = new KcProgressHandler(this);
	        rootLayout=new LinearLayout(context);
	        rootLayout.setOrientation(LinearLayout.VERTICAL);
	        rootLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
	        // yes, i am going to put the progress bars on the top...
	        // and we are going to be linear.
	        barsLayout=new LinearLayout(context);
	        barsLayout.setOrientation(LinearLayout.VERTICAL);
	        barsLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
	        // Make a label layout to hold the label text views...
	        labelsLayout=new LinearLayout(context);
	        labelsLayout.setOrientation(LinearLayout.HORIZONTAL);
	        labelsLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
	        labelsLayout.setGravity(Gravity.CENTER);
	        // Now, make some label text views for this thing.
	        firstLabel=new TextView(context);
	        firstLabel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
	        firstLabel.setMinHeight(30);
	        firstLabel.setWidth(60);
	        firstLabel.setGravity(Gravity.CENTER);
	        
	        secondLabel=new TextView(context);
	        secondLabel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
	        secondLabel.setGravity(Gravity.RIGHT);
	        secondLabel.setMinHeight(30);
	        secondLabel.setWidth(40);
	        
	        thirdLabel=new TextView(context);
	        thirdLabel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
	        thirdLabel.setMinHeight(30);
	        
	        
	        fourthLabel=new TextView(context);
	        fourthLabel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
	        fourthLabel.setMinHeight(30);
	        
	        
	        labelsLayout.addView(firstLabel);
	        labelsLayout.addView(secondLabel);
	        labelsLayout.addView(thirdLabel);
	        labelsLayout.addView(fourthLabel);
	        horizontalBar=new ProgressBar(context);
	        // Writes false into the bar's mOnlyIndeterminate field and 15 into mMinHeight by name
	        // through ReflectionHelper.
	        ReflectionHelper.setField(horizontalBar,"mOnlyIndeterminate",new Boolean(false));
	        ReflectionHelper.setField(horizontalBar,"mMinHeight",new Integer(15));
	        horizontalBar.setIndeterminate(false);
	        horizontalBar.setProgressDrawable(context.getResources().getDrawable(android.R.drawable.progress_horizontal));
	        horizontalBar.setIndeterminateDrawable(context.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
	        horizontalBar.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
	        barsLayout.addView(labelsLayout);
	        barsLayout.addView(horizontalBar);
	        
       
	        percentLayout=new LinearLayout(context);
	        percentLayout.setOrientation(LinearLayout.HORIZONTAL);
	        percentLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
	        percentBar=new ProgressBar(context);
	        percentBar.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
	        ReflectionHelper.setField(percentBar,"mMinHeight",new Integer(45));
	        // percentBar has its own range of 0 to 10000, independent of currentBar's max.
	        percentBar.setMax(10000);
	        percentText=new TextView(context);
	        percentText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
	        percentText.setPadding(20,10,0,0);
	        percentLayout.addView(percentBar);
	        percentLayout.addView(percentText);
	        rootLayout.addView(barsLayout);
	        rootLayout.addView(percentLayout);
	        // Only the horizontal bar becomes currentBar. The percent row is hidden, and
	        // percentBar receives no progress anywhere in this class.
	        barContainer=barsLayout;
	        percentContainer=percentLayout;
	        percentContainer.setVisibility(View.GONE);
	        currentBar=horizontalBar;
	        subtitleView=percentText;
	        // The first label becomes messageView, the only view KcProgressHandler writes to.
	        messageView=firstLabel;
	        // setView has to come before super.onCreate so that AlertDialog installs this custom
	        // view when it builds its content.
	        this.setView(rootLayout);
    	}
    	
    	// Replays values stored before the bar existed. Each check is > 0, so stored zeros are
    	// skipped; for example, setProgress(0) before creation leaves the bar at its default.
    	if (maxProgress > 0) {
	        setMax(maxProgress);
	    }
	    if (progress > 0) {
	        setProgress(progress);
	    }
	    if (secondaryProgress > 0) {
	        int secondary = secondaryProgress;
	        if (currentBar != null) {
	            currentBar.setSecondaryProgress(secondary);
	            refreshProgress();
	        } else {
	            secondaryProgress = secondary;
	        }
	    }
	    if (progressIncrement > 0) {
	        int increment = progressIncrement;
	        if (currentBar != null) {
	            currentBar.incrementProgressBy(increment);
	            refreshProgress();
	        } else {
	            progressIncrement = increment + progressIncrement;
	        }
	    }
	    if (secondaryIncrement > 0) {
	        int increment = secondaryIncrement;
	        if (currentBar != null) {
	            currentBar.incrementSecondaryProgressBy(increment);
	            refreshProgress();
	        } else {
	            secondaryIncrement = increment + secondaryIncrement;
	        }
	    }
	    if (progressDrawable != null) {
	        Drawable drawable = progressDrawable;
	        if (currentBar != null) {
	            currentBar.setProgressDrawable(drawable);
	        } else {
	            progressDrawable = drawable;
	        }
	    }
        if (indeterminateDrawable != null) {
            Drawable drawable = indeterminateDrawable;
            if (currentBar != null) {
                currentBar.setIndeterminateDrawable(drawable);
            } else {
                indeterminateDrawable = drawable;
            }
        }
        // message starts as an empty string, so setMessage runs here unless it was set to null.
        // With prepared set, that stores the text and refreshes the label.
        if (message != null) {
            setMessage(message);
        }
        // indeterminate defaults to false, so a prepared bar is switched to determinate mode here.
        boolean indeterminateMode = indeterminate;
        if (currentBar != null) {
            currentBar.setIndeterminate(indeterminateMode);
        } else {
            indeterminate = indeterminateMode;
        }

        // Copies the current message into the label now that the handler exists.
        refreshProgress();
        
        // Runs last, after the custom view and all stored values are in place.
        super.onCreate(savedInstanceState);
    }

    /** {@inheritDoc} */
    @Override
    public final void onStart() {
        super.onStart();
        started = true;
    }

    /** {@inheritDoc} */
    @Override
    protected final void onStop() {
        super.onStop();
        started = false;
    }

    @Override
	public final void setMessage(CharSequence message2) {
       // The text is kept in the message field and shown through the handler once the bar exists.
       // This override does not call super, so AlertDialog's own message area is not used.
       if(currentBar==null||prepared==1){
    	   message=message2;
    	   if (currentBar != null) {
    		   refreshProgress();
    	   }
       }
    }
    
    private boolean indeterminate;
    private Drawable indeterminateDrawable;
    /**
     * Starts empty rather than null, so onCreate's replay calls setMessage by default.
     */
    CharSequence message = "";

    private int progress;
    private int secondaryProgress;
    private int maxProgress;
    private int progressIncrement;
    private int secondaryIncrement;
    private Drawable progressDrawable;
    private boolean started;
    private Context context;
    
    private ProgressBar horizontalBar;
    private TextView firstLabel;
    private TextView secondLabel;
    private TextView thirdLabel;
    private TextView fourthLabel;
    private LinearLayout labelsLayout;
    private LinearLayout barsLayout;
    private LinearLayout rootLayout;
    private TextView percentText;
    private ProgressBar percentBar;
    private LinearLayout percentLayout;
    /**
     * Created in onCreate only when prepared.
     */
    private Handler handler;
    /**
     * Stays null until a prepared onCreate runs. Whether it is null decides if the setters apply
     * values to the bar or store them.
     */
    private ProgressBar currentBar;
    private TextView subtitleView;
    private LinearLayout barContainer;
    private LinearLayout percentContainer;
    /**
     * Package-visible so that KcProgressHandler can write the message into it.
     */
    TextView messageView;
}
