/*
 * Fills the shared form-row layout for supplies requests; getTypeNames is public and static, so
 * the type names can also be produced outside this list.
 */
package com.caldanor.czzgh.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.caldanor.czzgh.bean.form.WuzhiBean;
import com.caldanor.czzgh.utils.GZCStaticDataManager;

import java.util.ArrayList;

/**
 * 物资列表：申请人、表单种类、物资类型和数量、审批状态和申请日期
 */
public class WuzhiAdapter extends FormListAdapter<WuzhiBean> {

	public WuzhiAdapter(Context context, ArrayList<WuzhiBean> items) {
		super(context, null, items);
	}

	@Override
	protected void bindView(WuzhiBean item, ViewHolder holder) {
		String memberId = TextUtils.isEmpty(item.getApply_user_id()) ? item.getMember_int_id() : item.getApply_user_id();
		loadAvatar(memberId, holder.headerImage);
		// The title uses the form-type text from the bean, not a fixed form name.
		holder.state_tv.setText(getTitle(getName(memberId), item.getMaterialformtypeStr()));
		StringBuilder sb = new StringBuilder();
		sb.append("类型:").append(getTypeNames(item));
		sb.append("  数量:").append(item.getNum());
		if (!TextUtils.isEmpty(item.getRemark())) {
			sb.append("\n申请事由:").append(item.getRemark());
		}
		holder.approve_tv.setText(sb.toString());
		LeaveAdapter.setStatus(item.getStatus(), holder);
		holder.time_tv.setText(item.getCreate_time_form());
	}

	/**
	 * material_type 是逗号分隔的id，按表单种类在物资或设备类型里查名字
	 */
	public static String getTypeNames(WuzhiBean item) {
		String ids = item.getMaterial_type();
		if (TextUtils.isEmpty(ids)) {
			return "";
		}
		// Forms of the gouzhi type are looked up in the equipment list; every other type uses the
		// material type list.
		ArrayList<GZCStaticDataManager.ValueItem> list = item.getMaterialformtype() == WuzhiBean.materialformtype_gouzhi
				? GZCStaticDataManager.getShebeiTypeList() : GZCStaticDataManager.getMaterialTypeList();
		StringBuilder sb = new StringBuilder();
		// Example: "3,5", where 3 is known as "X" and 5 is unknown, gives "X,5"; an id with no
		// name is shown as it is.
		for (String id : ids.split(",")) {
			String name = GZCStaticDataManager.getValueName(id, list);
			if (TextUtils.isEmpty(name)) {
				name = id;
			}
			// The comma goes only between names, so there is no leading or trailing separator.
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(name);
		}
		return sb.toString();
	}
}
