/*
 * Checks both forms of SecurityUtils' XOR coding. In the file form, encoding with one key twice
 * gives back the input, and byte i is XORed with key position i % keyLength past byte 1024. In the
 * stream form, an XOR-encoded stream decodes to its UTF-8 text even when a two-byte character sits
 * across byte 1024.
 */
package com.dallazo.libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SecurityUtilsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Bytes cycle from 'a' to 'z': text(28) gives a..z followed by "ab".
	 */
	private static byte[] text(int length) {
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++) {
			bytes[i] = (byte) ('a' + i % 26);
		}
		return bytes;
	}

	@Test
	public void fileToFileAndBackGivesTheSameBytesPastOneRead() throws Exception {
		byte[] plain = text(3000);
		File a = dir.newFile("a"), b = dir.newFile("b"), c = dir.newFile("c");
		Files.write(a.toPath(), plain);
		SecurityUtils.security(a.getPath(), b.getPath(), "KEY");
		SecurityUtils.security(b.getPath(), c.getPath(), "KEY");
		byte[] encoded = Files.readAllBytes(b.toPath());
		assertFalse(Arrays.equals(plain, encoded));
		// byte 1024 continues the key where byte 1023 left it
		assertEquals(plain[1024] ^ "KEY".charAt(1024 % 3), encoded[1024]);
		assertArrayEquals(plain, Files.readAllBytes(c.toPath()));
	}

	@Test
	public void stringFormDecodesAnEncodedStreamWithACharacterAcrossReads() throws Exception {
		byte[] plain = text(2500);
		plain[1023] = (byte) 0xC3; // "é" in UTF-8, split by the first 1024-byte read
		plain[1024] = (byte) 0xA9;
		byte[] encoded = new byte[plain.length];
		// Byte i uses key position i % 9, so bytes 1023 and 1024 use key positions 6 and 7.
		for (int i = 0; i < plain.length; i++) {
			encoded[i] = (byte) (plain[i] ^ "zmyx%xdek".charAt(i % 9));
		}
		assertEquals(new String(plain, "UTF-8"),
				SecurityUtils.security(new ByteArrayInputStream(encoded), "zmyx%xdek"));
	}
}
