/*
 * Builds a debug dialog that shows whether the app points at the test or production environment,
 * via the label "测试环境" (test) or "正式环境" (production). It offers four actions: flip the environment
 * flag held by DebugUtil and wipe local data, wipe local data only, toggle log capture, and open
 * DebugLogInfoDialog to read the captured log. The text on the log button doubles as the on/off
 * state that its own click handler reads.
 */
package com.sohu.auto.debug;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;

import java.io.File;

public class DebugDialog extends Dialog {
    /**
     * Used for two things: the application context, cast to AutoApplication for DebugUtil's domain
     * flag, and the package name that builds the prefs file path.
     */
    private Context mContext;
    private Button mChangeDomainButton;
    private Button mClearCacheButton;
    private Button mPrintLogButton;
    private Button mLookLogButton;
    private TextView mTextView;

    public DebugDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    protected DebugDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public DebugDialog(Context context) {
        super(context);
        init(context);
    }

    /**
     * Every constructor calls this right after super, so the views are bound before any label
     * update or listener touches them.
     */
    private void init(Context context) {
        mContext = context;
        setContentView(R.layout.dialog_debug);
        mChangeDomainButton = (Button) findViewById(R.id.changeDomainButton);
        mClearCacheButton = (Button) findViewById(R.id.clearCacheButton);
        mPrintLogButton = (Button) findViewById(R.id.printLogButton);
        // The label is seeded from DebugUtil's stored state so the click handler, which compares
        // label text, starts in sync with the real log state.
        if (DebugUtil.factory().isPrintLog()) {
            mPrintLogButton.setText("停止打印LOG");
        } else {
            mPrintLogButton.setText("开始打印LOG");
        }
        mLookLogButton = (Button) findViewById(R.id.lookLogButton);
        mTextView = (TextView) findViewById(R.id.textView);
        // This must run after mTextView is bound, because changeTips writes into it.
        changeTips();
        setListener();
    }

    private void setListener() {
        mChangeDomainButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggle between test and production domain, then wipe local data
                DebugUtil.factory().putTestDomainBoolean(
                        (AutoApplication) mContext.getApplicationContext(),
                        !DebugUtil.factory().getTestDomainBoolean(
                                (AutoApplication) mContext.getApplicationContext()));
                // The clearing runs only after the new flag is written. The path comes from the
                // package name; for a package a.b it is /data/data/a.b/shared_prefs/Debug.xml.
                DataCleanManager.cleanSharedPreference(mContext, new File(
                        "/data/data/" + mContext.getPackageName() + "/shared_prefs/Debug.xml"));
                DataCleanManager.cleanFiles(mContext);
                DataCleanManager.cleanInternalCache(mContext);
                DataCleanManager.cleanDatabases(mContext);
                // Refreshes the label so it shows the flipped environment.
                changeTips();
            }
        });
        mClearCacheButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // These are the same four clearing steps as the domain switch, but the flag and
                // the environment label stay unchanged.
                DataCleanManager.cleanSharedPreference(mContext, new File(
                        "/data/data/" + mContext.getPackageName() + "/shared_prefs/Debug.xml"));
                DataCleanManager.cleanFiles(mContext);
                DataCleanManager.cleanInternalCache(mContext);
                DataCleanManager.cleanDatabases(mContext);
            }
        });
        mPrintLogButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the label text is checked. If the label matches neither string, the click
                // does nothing.
                if (mPrintLogButton.getText().toString().equals("开始打印LOG")) {
                    DebugUtil.factory().startLogCatInfo();
                    DebugUtil.factory().setPrintLog(true);
                    mPrintLogButton.setText("停止打印LOG");
                } else if (mPrintLogButton.getText().toString().equals("停止打印LOG")) {
                    DebugUtil.factory().setPrintLog(false);
                    // Stopping clears the flag before ending capture, the reverse of the start
                    // order.
                    DebugUtil.factory().stopLogCarInfo();
                    mPrintLogButton.setText("开始打印LOG");
                }

            }
        });
        mLookLogButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each click creates a new dialog, so the log file is read again every time.
                DebugLogInfoDialog debugLogInfoDialog = new DebugLogInfoDialog(mContext,
                        R.style.CustomDialog);
                debugLogInfoDialog.show();
            }
        });
    }

    private void changeTips() {
        // The flag is read fresh on each call, not cached, so the label follows any change made
        // elsewhere.
        if (DebugUtil.factory()
                .getTestDomainBoolean((AutoApplication) mContext.getApplicationContext())) {
            mTextView.setText("测试环境");
        } else {
            mTextView.setText("正式环境");
        }
    }
}
