/*
 * Dialog that shows the newest special item from the database and offers two ways out: settings,
 * to subscribe, or the full special content screen. The subscribe control is hidden when special
 * notifications are already enabled. Creating the dialog records in preferences that it has been
 * shown. Each button starts its activity from the context passed to the constructor and then
 * dismisses the dialog.
 */
package it.melrorel.android.tmg.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import it.melrorel.android.tmg.R;
import it.melrorel.android.tmg.datastore.DatabaseHelper;
import it.melrorel.android.tmg.model.News;
import it.melrorel.android.tmg.utility.PrefUtils;

public class SpecialContentDialog extends AppCompatDialog {

    /**
     * The caller's context is used to check preferences and to launch activities from the button
     * handlers.
     */
    private Context mContext;
    private TextView mSubscribe;
    private Button mReadMore;
    private TextView mTitle;
    private TextView mContent;
    private News mSpecialItem;

    public SpecialContentDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_special_content);
        mSubscribe = findViewById(R.id.dsc_subscribe);
        mReadMore = findViewById(R.id.dsc_more);
        mTitle = findViewById(R.id.dsc_title);
        mContent = findViewById(R.id.dsc_content);
        mSpecialItem = DatabaseHelper.getLastSpecial();
        // When the database returns no special item, the title and content views keep whatever the
        // layout gives them.
        if (mSpecialItem != null) {
            mTitle.setText(mSpecialItem.getTitle());
            // The description holds HTML, so it is parsed into styled text instead of being shown
            // with its tags.
            mContent.setText(Html.fromHtml(mSpecialItem.getDescription()));
        }
        
        if (PrefUtils.isSpecialNotificationEnabled(mContext))
            mSubscribe.setVisibility(View.GONE);

        mSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSettingsActivity();
            }
        });

        mReadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSpecialContentActivity();
            }
        });

        PrefUtils.setSpecialDialogDisplayed(true); //SET TO CHECK IF THE DIALOG HAS ALREADY BEEN DISPLAYED ONCE
    }

    private void startSettingsActivity() {
        mContext.startActivity(new Intent(mContext, PreferencesActivity.class));
        // The dialog is dismissed right after the launch, so it is not left open behind the new
        // screen.
        this.dismiss();
    }


    private void startSpecialContentActivity() {
        mContext.startActivity(new Intent(mContext, SpecialContentActivity.class));
        this.dismiss();
    }
}
