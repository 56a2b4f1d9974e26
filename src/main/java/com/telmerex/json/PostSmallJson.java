/*
 * Pairs a uid and a version string with a list of IeObject records, and its main method builds a
 * one-element sample and prints its Gson JSON. The keys come from the field names, so the output
 * holds uid, ver and lst, with lst as a JSON array of objects.
 */
package com.telmerex.json;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostSmallJson implements Serializable
{
	private static final long serialVersionUID = -7264065521888836810L;
	public String uid;
	private String ver;
	private List<IeObject> lst;
	
	public static void main(String[] args)
	{
		IeObject ieObject = new IeObject();
		// 0l is a long literal that is autoboxed into the Long field, so dt prints as the number 0
		// instead of being dropped as null.
		ieObject.setDt(0l);
		ieObject.setEi("String");
		ieObject.setEt("0");
		ieObject.setEm("String");
		
		List<IeObject> list = new ArrayList<IeObject>();
		list.add(ieObject);
		
		PostSmallJson postSmallJson = new PostSmallJson();
		postSmallJson.setVer("1.0");
		postSmallJson.setUid("userid");
		postSmallJson.setLst(list);
		
		Gson gson = new Gson();
		System.out.println(gson.toJson(postSmallJson));
	}

	public List<IeObject> getLst() {
		return lst;
	}

	public String getUid() {
		return uid;
	}

	public String getVer() {
		return ver;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show up in this object and in
	 * its JSON.
	 */
	public void setLst(List<IeObject> lst) {
		this.lst = lst;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}


}
