/*
 * Turns the server's JSON for work-circle posts into WorkCircleBean objects, with each post's
 * pictures, likes and comments attached. getWorkCircles reads three flat arrays ("list",
 * "likelist", "commentlist") and parses each entry with JsonUtil. It then calls getData, which
 * files each like and comment under the post whose int_id matches the entry's workcircle_int_id.
 * getWorkCircle reads one post from "result" and attaches every like and comment to it without
 * matching. getJSONArray and getJSONObject throw JSONException when a required key is missing, so
 * callers must handle exceptions.
 */
package com.caldanor.czzgh.activity.workgroup;

import com.caldanor.czzgh.bean.workgroup.FileBean;
import com.caldanor.czzgh.bean.workgroup.WorkCircleBean;
import com.caldanor.czzgh.bean.workgroup.WorkCircleCommentBean;
import com.caldanor.czzgh.bean.workgroup.WorkCircleLikeBean;
import com.caldanor.czzgh.utils.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkCircleDataManager {

	/**
	 * 分析返回的JSONObject对象 
	 */
	public static ArrayList<WorkCircleBean> getWorkCircles(JSONObject jsonObject) throws Exception {
		 ArrayList<WorkCircleBean> workcirclelist = new ArrayList<WorkCircleBean>();
		JSONArray array = null;
		WorkCircleBean workCircle = null;
		JSONObject obj = null;
		// "list" is required; if it is absent or not an array, the whole parse aborts with a
		// JSONException.
		array = jsonObject.getJSONArray("list");
		for(int i=0;i<array.length();i++) {
			workCircle = new WorkCircleBean();
			obj = array.getJSONObject(i);
			// The bean created just above is discarded and replaced by the one JsonUtil returns;
			// the like and comment loops below do the same.
			workCircle = JsonUtil.parseJsonToBean(obj, WorkCircleBean.class);
			
			JSONArray fileArray = obj.optJSONArray("fileList");
			// JsonUtil may already have filled fileList from the same array; the loop below is
			// the one list, so the pictures are not shown twice.
			workCircle.getFileList().clear();
			for (int j = 0; j < fileArray.length(); j++) {
				FileBean fileBean = JsonUtil.parseJsonToBean(fileArray.optJSONObject(j), FileBean.class);
				workCircle.getFileList().add(fileBean);
			}
			// Posts keep the server's order, and getData searches this list in that order.
			workcirclelist.add(workCircle);
		}
		
		ArrayList<WorkCircleLikeBean> likeslist = new ArrayList<WorkCircleLikeBean>();
		WorkCircleLikeBean likeBean = null;
		JSONObject object = null;
		// Likes and comments for every post in the response come in one flat array each, linked
		// back to their posts only by workcircle_int_id.
		array = jsonObject.getJSONArray("likelist");
		for(int i=0;i<array.length();i++) {
			likeBean = new WorkCircleLikeBean();
			object = array.getJSONObject(i);
			likeBean = JsonUtil.parseJsonToBean(object, WorkCircleLikeBean.class);
			likeslist.add(likeBean);
		}
		
		ArrayList<WorkCircleCommentBean> commentlist = new ArrayList<WorkCircleCommentBean>();
	    WorkCircleCommentBean commentBean = null;
		object = null;
		array = jsonObject.getJSONArray("commentlist");
		for(int i=0;i<array.length();i++) {
			commentBean = new WorkCircleCommentBean();
			object = array.getJSONObject(i);
			commentBean = JsonUtil.parseJsonToBean(object, WorkCircleCommentBean.class);
			commentlist.add(commentBean);
		}
		
		// Runs only after workcirclelist is complete, because a lookup can match only posts
		// already added.
		getData(likeslist, commentlist, workcirclelist);
		
		return workcirclelist;
	}


	/**
	 * 整理Likes和Comments 
	 */
	private static void getData(ArrayList<WorkCircleLikeBean> likelist,
			ArrayList<WorkCircleCommentBean> commentlist, ArrayList<WorkCircleBean> workcirclelist) {
		String id = null;
		WorkCircleBean bean = null;
		// A like with workcircle_int_id "7" lands in getLikes() of the post whose int_id is "7";
		// with no such post it goes to a throwaway bean and is dropped.
		for(WorkCircleLikeBean workCircleLikeBean : likelist){
			id = workCircleLikeBean.getWorkcircle_int_id();
			bean = getWorkCircleBean(id, workcirclelist);
			bean.getLikes().add(workCircleLikeBean);
		}
		
		for(WorkCircleCommentBean workCircleCommentBean : commentlist){
			id = workCircleCommentBean.getWorkcircle_int_id();
			bean = getWorkCircleBean(id, workcirclelist);
			bean.getComments().add(workCircleCommentBean);
		}
	}
	
	//检索
	private static WorkCircleBean getWorkCircleBean(String id, ArrayList<WorkCircleBean> workcirclelist) {
		// Builds a probe bean that carries only the id; indexOf matches it through
		// WorkCircleBean.equals, so the lookup depends on how that method compares beans.
		WorkCircleBean bean = new WorkCircleBean();
		bean.setInt_id(id);
		int index = workcirclelist.indexOf(bean);
		if(index < 0){
			// When no post matches, a fresh bean outside the list is returned, so anything added
			// to it never reaches the caller.
			bean = new WorkCircleBean();
		} else {
			bean = workcirclelist.get(index);
		}
		return bean;
	}

	/**
	 * 分析返回的JSONObject对象 
	 */
	public static WorkCircleBean getWorkCircle(JSONObject jsonObject) throws Exception {
		WorkCircleBean bean = new WorkCircleBean();

		JSONObject object = null;

		// A single-post response keeps the post under "result", not in "list".
		object = jsonObject.getJSONObject("result");
		bean = JsonUtil.parseJsonToBean(object, WorkCircleBean.class);
		
		ArrayList<WorkCircleLikeBean> likeslist = new ArrayList<WorkCircleLikeBean>();
		WorkCircleLikeBean likeBean = null;
		object = null;

		JSONArray array = jsonObject.getJSONArray("likelist");
		for(int i=0;i<array.length();i++) {
			likeBean = new WorkCircleLikeBean();
			object = array.getJSONObject(i);
			likeBean = JsonUtil.parseJsonToBean(object, WorkCircleLikeBean.class);
			likeslist.add(likeBean);
		}
		
		ArrayList<WorkCircleCommentBean> commentlist = new ArrayList<WorkCircleCommentBean>();
	    WorkCircleCommentBean commentBean = null;
		object = null;

		array = jsonObject.getJSONArray("commentlist");
		for(int i=0;i<array.length();i++) {
			commentBean = new WorkCircleCommentBean();
			object = array.getJSONObject(i);
			commentBean = JsonUtil.parseJsonToBean(object, WorkCircleCommentBean.class);
			commentlist.add(commentBean);
		}
		
		// Every like and comment in a single-post response belongs to that post, so no id matching
		// is needed.
		bean.getComments().addAll(commentlist);
		bean.getLikes().addAll(likeslist);
		return bean;
		
	}

}
