/*
 * Pairs a uid and a version string with one EncryptObject payload, and its main method prints the
 * JSON that Gson builds for such an object. Gson reads fields, not getters, so the keys come from
 * the field names uid, ver and doc, and the static serialVersionUID is skipped.
 */
package com.telmerex.json;

import com.google.gson.Gson;

import java.io.Serializable;

public class PostBigJson implements Serializable
{
	private static final long serialVersionUID = -4160332188205148734L;
	
	public String uid;
	private String ver;
	public EncryptObject doc;
	
	public static void main(String[] args)
	{
		EncryptObject encryptObject = new EncryptObject();
		encryptObject.setByteArray(null);
		
		PostBigJson postBigJson = new PostBigJson();
		postBigJson.setVer("1.0");
		postBigJson.setUid("userid");
		postBigJson.setDoc(encryptObject);
		
		// A default Gson leaves out null fields, so any field that is unset here is missing from
		// the printed text rather than written as null.
		Gson gson = new Gson();
		System.out.println(gson.toJson(postBigJson));
	}

	
	public EncryptObject getDoc() {
		return doc;
	}

	public String getUid() {
		return uid;
	}

	public String getVer() {
		return ver;
	}

	public void setDoc(EncryptObject doc) {
		this.doc = doc;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}


}
