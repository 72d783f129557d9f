/*
 * Looks up two violation codes in PeccanyLawDb, which is built on the application context. A known
 * code returns its legal basis, points and fine, and an unknown code returns a Peccancy filled
 * with defaults.
 */
package com.sohu.auto.sinhelper.database;

import static org.junit.Assert.assertEquals;

import com.sohu.auto.sinhelper.AppTestCase;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.entitys.Peccancy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 违章代码库 (res/raw/wz): 已知代码给出处罚依据, 扣分和罚款, 未知代码给出默认值.
 */
@RunWith(RobolectricTestRunner.class)
public class PeccanyLawDbTest extends AppTestCase {

	@Test
	public void looksUpLawByCode() {
		PeccanyLawDb db = new PeccanyLawDb(AutoApplication.getInstance());
		Peccancy known = db.getPeccancyLaw("6011");
		Peccancy unknown = db.getPeccancyLaw("9999");
		// The records are read before Close and checked after it, so they must keep their values
		// once the database is closed.
		db.Close();
		assertEquals("6011", known.breakrulesCode);
		assertEquals("《中华人民共和国道路交通安全法》第五十一条、第九十条", known.deal);
		assertEquals("2", known.deductScore);
		assertEquals("50", known.penalty);
		assertEquals("0", unknown.breakrulesCode);
		assertEquals("无", unknown.deal);
		assertEquals("0", unknown.deductScore);
		assertEquals("0", unknown.penalty);
	}
}
