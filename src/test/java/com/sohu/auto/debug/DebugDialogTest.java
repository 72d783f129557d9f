/*
 * Opens the debug dialog through DebugUtil on a plain activity and drives its three buttons. The
 * domain switch must change both the label and the stored test-domain flag, and the print button
 * must flip its caption and the print flag. The look button must open a DebugLogInfoDialog that
 * shows the log file's text.
 */
package com.sohu.auto.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The debug dialog (the More tab opens it only when Version.DEBUG is set): switches the server,
 * toggles logging and shows the log file.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugDialogTest extends AppTestCase {

	/**
	 * Reads the text of a dialog's view; a view under this id that is not a TextView throws
	 * ClassCastException.
	 */
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void switchesServerTogglesLogAndShowsIt() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DebugUtil.factory().showDebugDialog(activity);
		Dialog debug = ShadowDialog.getLatestDialog();
		assertTrue(debug instanceof DebugDialog);
		assertEquals("正式环境", text(debug, R.id.textView));
		// One click switches to the test domain; the flag is read back from the application to
		// show it was stored, not just displayed.
		debug.findViewById(R.id.changeDomainButton).performClick();
		assertEquals("测试环境", text(debug, R.id.textView));
		assertTrue(DebugUtil.factory().getTestDomainBoolean(AutoApplication.getInstance()));

		Button print = (Button) debug.findViewById(R.id.printLogButton);
		assertEquals("开始打印LOG", print.getText().toString());
		print.performClick();
		assertEquals("停止打印LOG", print.getText().toString());
		assertTrue(DebugUtil.factory().isPrintLog());
		// A second click turns printing off and restores the caption.
		print.performClick();
		assertEquals("开始打印LOG", print.getText().toString());

		File log = new File(DebugUtil.LOG_TXT);
		// The log's directory may not exist in a fresh test, so it is created before writing.
		log.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(log);
		out.write("I/sinhelper: 日志".getBytes("UTF-8"));
		out.close();
		debug.findViewById(R.id.lookLogButton).performClick();
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info instanceof DebugLogInfoDialog);
		assertEquals("I/sinhelper: 日志", text(info, R.id.textView));
	}
}
