package com.telmerex.json;

import java.io.Serializable;

/**
 * Serializable holder for a byte array; the getter returns the stored array itself.
 */
public class EncryptObject implements Serializable {
	private static final long serialVersionUID = 2209151406358312046L;
	private byte[] byteArray;

	public byte[] getByteArray() {
		return byteArray;
	}

	public void setByteArray(byte[] byteArray) {
		this.byteArray = byteArray;
	}
}
