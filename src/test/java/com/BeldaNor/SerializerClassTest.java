package com.BeldaNor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SerializerClassTest {
	// A tag array comes back equal through both calls; an object that is not Serializable gives null.
	@Test
	public void tagsComeBackAndOthersGiveNull() {
		boolean[] tag = new boolean[1000];
		// One entry at the last index shows the full length survives, not only the values.
		tag[15] = true;
		tag[999] = true;
		assertArrayEquals(tag, (boolean[]) SerializerClass.deserializeObject(SerializerClass.serializeObject(tag)));
		assertNull(SerializerClass.serializeObject(new Object()));
	}
}
