/*
 * Files a reception request with visitors, accompanying staff, lodging and meals, checks the
 * visitors' JSON in the store and every section of the detail screen, and then checks the
 * own-requests list through TestServer.ownList.
 */
package com.caldanor.czzgh.activity.yongcan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.AdapterView;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.activity.leave.LeaveManagerActivityTest;
import com.caldanor.czzgh.device.Phone;

@RunWith(RobolectricTestRunner.class)
public class YongcanRequestTest {

	@Test
	public void receptionWithVisitorsStaffMealAndLodgingShowsInItsDetail() {
		Phone phone = TestServer.loggedIn("zhangsan");
		phone.play("tap \"全部\"");
		phone.play("tap \"公务接待\"");
		phone.play("wait 1000");
		phone.play("tap right_txt");
		// Text fields with no usable id are addressed by their hint text in quotes.
		phone.play("type \"请输入来客单位\" 接待测试单位");
		phone.play("type \"请输入接待地点\" 三楼会议室");
		phone.play("tap jingban_bumen_iv");
		phone.play("wait 500");
		phone.play("type query 办公");
		phone.play("tap \"办公室\"");
		phone.play("type reason_et 检查经费");
		phone.play("tap add_tv0");
		// Each entry splits at the space into name and job; commit_audit saves one visitor so the
		// next can be entered, and right_title then leaves the visitor form.
		for (String visitor : new String[] { "赵六 处长", "钱七 科员" }) {
			phone.play("type \"请输入姓名\" " + visitor.split(" ")[0]);
			phone.play("type \"请输入职务\" " + visitor.split(" ")[1]);
			phone.play("tap commit_audit");
		}
		phone.play("tap right_title");
		// add_tv adds accompanying staff, which the detail lists under 陪同人员.
		phone.play("tap add_tv");
		phone.play("type \"请输入姓名\" 孙八");
		phone.play("type \"请输入职务\" 主任");
		phone.play("tap commit_audit");
		phone.play("tap right_title");
		phone.play("tap zhu_iv");
		phone.play("type beizhu_et 工会宾馆");
		for (String n : new String[] { "住宿天数 2", "套间数 0", "标间数 1", "单间数 1", "房间总数 2" }) {
			// Each entry is a label and a value: for example, "住宿天数 2" types 2 into the field
			// hinted 请输入住宿天数.
			phone.play("type \"请输入" + n.split(" ")[0] + "\" " + n.split(" ")[1]);
		}
		phone.play("tap commit_audit");
		// switching lodging off and on reopens its form with what was entered
		phone.play("tap zhu_iv");
		// The second tap turns lodging back on; the form that opens must still hold 工会宾馆.
		String reopened = phone.play("tap zhu_iv");
		assertTrue(reopened, reopened.startsWith("screen: NewZhushuActivity") && reopened.contains("工会宾馆"));
		phone.play("tap commit_audit");
		phone.play("tap shi_iv");
		phone.play("type beizhu_et 机关食堂");
		phone.play("type \"请输入用餐人数\" 3");
		phone.play("tap \"请选择用餐类型\"");
		phone.play("tap \"工作餐\"");
		phone.play("tap \"确定\"");
		phone.play("tap commit_audit");
		phone.play("tap shi_iv");
		reopened = phone.play("tap shi_iv");
		assertTrue(reopened, reopened.startsWith("screen: NewShishuActivity") && reopened.contains("机关食堂") && reopened.contains("工作餐"));
		phone.play("tap commit_audit");
		// the approvers last used are filled in
		if (((AdapterView<?>) phone.find("vacater_gridView")).getCount() == 1) {
			phone.play("item vacater_gridView 0");
			phone.play("wait 500");
			phone.play("type query 管理员");
			phone.play("tap \"13800000001\"");
		}
		phone.play("tap commit_audit");
		String screen = phone.play("wait 1000");
		assertTrue(screen, screen.startsWith("screen: YongcanManagerActivity") && screen.contains("来访单位:接待测试单位"));

		Map<String, Object> form = LeaveManagerActivityTest.form("接待测试单位");
		// Only the visitors go into come_member_json, in the order entered; the staff member 孙八 is
		// not included.
		assertEquals("[{\"member_name\":\"赵六\",\"job\":\"处长\"},{\"member_name\":\"钱七\",\"job\":\"科员\"}]", form.get("come_member_json"));
		phone.play("tap \"来访单位:接待测试单位\"");
		screen = phone.play("wait 1000");
		assertTrue(screen, screen.startsWith("screen: YongcanDetailActivity"));
		assertTrue(screen, screen.contains("来访人员 | 姓名 | 职务 | 赵六 | 处长 | 钱七 | 科员 | 陪同人员 | 姓名 | 职务 | 孙八 | 主任"));
		// The room line sums what was typed: 2 rooms in all, made up of 0 suites, 1 standard room
		// and 1 single room.
		assertTrue(screen, screen.contains("住宿地点: | 工会宾馆 | 住宿天数: | 2 | 住宿房间: | 共需2间，其中套间0间、标间1间、单间1间"));
		assertTrue(screen, screen.contains("用餐地点: | 机关食堂") && screen.contains("用餐人数: | 3 | 用餐类型: | 工作餐"));
	}

	@Test
	public void ownListShowsEveryRequestOnItsFirstPage() {
		String screen = TestServer.ownList("1031", "com.caldanor.czzgh.activity.yongcan.YongcanListActivity");
		assertTrue(screen, screen.contains("来访单位:甲单位") && screen.contains("来访单位:乙单位"));
	}
}
