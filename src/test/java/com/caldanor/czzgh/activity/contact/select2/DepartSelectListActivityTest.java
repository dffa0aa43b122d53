package com.caldanor.czzgh.activity.contact.select2;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.device.Phone;

@RunWith(RobolectricTestRunner.class)
public class DepartSelectListActivityTest {

	@Test
	public void formPicksDepartmentAndColleague() {
		Phone phone = TestServer.loggedIn("zhangsan");
		phone.play("tap \"用车申请\"");
		phone.play("wait 800");
		phone.play("tap right_txt");
		phone.play("tap yongchebumen_et");
		String screen = phone.play("wait 800");
		assertTrue(screen, screen.contains("screen: DepartSelectListActivity") && screen.contains("办公室 | 组织部 | 财务部 | 宣传部"));
		// a department that has sub-departments is returned itself
		phone.play("type query 组织");
		screen = phone.play("tap \"组织部\"");
		assertTrue(screen, screen.contains("screen: NewCarActivity") && screen.contains("用车部门 | 组织部"));
		phone.play("tap lingcheren_et");
		phone.play("wait 800");
		phone.play("tap \"财务部\"");
		screen = phone.play("tap \"李四\"");
		assertTrue(screen, screen.contains("screen: NewCarActivity") && screen.contains("领  车  人 | 李四"));
	}
}
