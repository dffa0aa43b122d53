package com.caldanor.czzgh.activity.approval;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import android.graphics.Color;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class VacateDataManagerTest {

	@Test
	public void statusCodesGiveLabelAndColour() {
		assertEquals("审批通过", VacateDataManager.getVacateStatue("1"));
		assertEquals("已撤销", VacateDataManager.getVacateStatue("3"));
		assertEquals("审批中", VacateDataManager.getVacateStatue("9"));
		TextView view = new TextView(RuntimeEnvironment.getApplication());
		VacateDataManager.changeTextColorbyStatus("2", view);
		assertEquals(Color.parseColor("#bc3232"), view.getCurrentTextColor());
	}
}
