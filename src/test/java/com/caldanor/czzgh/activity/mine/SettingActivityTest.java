/*
 * Tests the settings version check by swapping a release row into the server's app_version table.
 * A finally block puts the seeded row back for later tests. The update manager's static fields are
 * reset first, because one instance and its flags last for the whole process. The check runs
 * twice: with no release it fails with a toast, then it offers a 9.9 release whose download must
 * land as a file under the base path.
 */
package com.caldanor.czzgh.activity.mine;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.caldanor.czzgh.TestServer;
import com.caldanor.czzgh.config.Constants;
import com.caldanor.czzgh.device.Phone;
import com.caldanor.czzgh.utils.UpdateManager;

/** Settings: the version check with the download of a newer release. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Test
	public void newerVersionIsOfferedAndDownloaded() throws Exception {
		// the update manager is one per process; earlier tests' applications are gone
		for (String name : new String[] { "updateManager", "isCheckVersion", "isDownloading" }) {
			Field f = UpdateManager.class.getDeclaredField(name);
			f.setAccessible(true);
			// The singleton is cleared so a new manager is built for this test's activity, and
			// both flags go back to false so this check starts as if none had run.
			f.set(null, name.equals("updateManager") ? null : Boolean.FALSE);
		}
		Phone phone = TestServer.loggedIn("zhangsan");
		Map<String, Object> release = new LinkedHashMap<String, Object>();
		release.put("appid", "2");
		release.put("app_version", "9.9");
		release.put("url", "/upload/czzgh-1.1.apk");
		release.put("description", "测试新版本");
		release.put("is_force", "0");
		// Kept so the finally block can put the seeded release back.
		Map<String, Object> current = TestServer.start().store.find("app_version", "int_id", "1");
		TestServer.start().store.remove("app_version", "1");
		try {
			phone.play("tap bottom_layout4");
			phone.play("wait 1000");
			phone.play("tap mine_setting_layout");
			// with no release on the server the check fails, and a later check still asks
			String screen = phone.play("tap check_version_layout");
			screen += phone.play("wait 1000");
			assertTrue(screen, screen.contains("toast: 获取最新版本信息失败!"));
			TestServer.start().store.add("app_version", release);
			screen = phone.play("tap check_version_layout");
			screen += phone.play("wait 1000");
			assertTrue(screen, screen.contains("dialog: 最新版本9.9 | 测试新版本"));
			screen = phone.play("tap update_bt");
			screen += phone.play("wait 1500");
			assertTrue(screen, screen.contains("toast: 下载完成"));
			// The saved file is named from the offered version, czzgh_9.9.apk, not from the server
			// file czzgh-1.1.apk.
			assertTrue(new File(Constants.BASE_PATH, "czzgh_9.9.apk").isFile());
		} finally {
			// add gives the release map its int_id, which this removal uses.
			TestServer.start().store.remove("app_version", release.get("int_id"));
			TestServer.start().store.add("app_version", current);
		}
	}
}
