/*
 * Hashes, Base64-encodes and AES/CBC-encrypts or decrypts byte arrays through static, stateless
 * helpers. Each helper builds a fresh MessageDigest or Cipher per call. Each one returns null
 * after printing or logging the exception it catches, so callers must test for null rather than
 * catch.
 */
package com.calbenor.generalgears;

import android.annotation.SuppressLint;
import android.util.Base64;
import android.util.Log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Sphinx Compornent
 */
@SuppressLint("TrulyRandom")
public class spxCrypt {
	static final boolean VERBOSE = false;
	
	//-----------------------------------
	// method
	//-----------------------------------
	/** MD5変換 */
	public static byte[] md5( byte[] in ) {
		byte[] ret;
		
		try {
			MessageDigest d = MessageDigest.getInstance( "MD5" );
			d.update(in);
			// digest() hashes everything passed to update; even a zero-length input yields the
			// full 16-byte MD5 result.
			ret = d.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			ret = null;
		}
		
		return ret;
	}
	
	/** sha-1 */
	public static byte[] sha1( byte[] in ) {
		byte[] ret;
		
		try {
			// JCA algorithm names match case-insensitively, so "sha-1" resolves like "SHA-1", and
			// the digest is 20 bytes.
			MessageDigest d = MessageDigest.getInstance( "sha-1" );
			d.update(in);
			ret = d.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			ret = null;
		}
		return ret;
	}
	
	/** base64エンコード */
	public static String base64( byte[] in ) {
		String ret;
		
		try {
			// NO_WRAP leaves out the line breaks that Base64.DEFAULT inserts every 76 characters;
			// e.g. a 16-byte MD5 result becomes one 24-character line ending in "==".
			ret = Base64.encodeToString(in, Base64.NO_WRAP);
		} catch(IllegalArgumentException e) {
			e.printStackTrace();
			ret = null;
		}
		
		return ret;
	}
	
	/** aes256エンコード */
	@SuppressLint("TrulyRandom")
	public static byte[] aes256_encode( byte[] in, byte[] key, byte[] iv ) {
		try {
			// CBC needs a 16-byte IV; any other length makes init throw
			// InvalidAlgorithmParameterException, and the method returns null.
			AlgorithmParameterSpec iv_spec = new IvParameterSpec(iv);
			// The key length picks the AES variant: 32 bytes gives AES-256, and 16 or 24 bytes are
			// also accepted; other lengths throw InvalidKeyException in init.
			SecretKey secret_key = new SecretKeySpec(key, "AES");
			
			// PKCS7 padding always adds 1 to 16 bytes, so the output is a multiple of 16: 20 bytes
			// in gives 32 out, and 16 in also gives 32.
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secret_key, iv_spec);
			return cipher.doFinal(in);
		} catch (NoSuchAlgorithmException e_algorithm) {
			e_algorithm.printStackTrace();
			Log.e("[shogun_aes256_enc_NoSuchAlgorithmException]", e_algorithm.getLocalizedMessage());
		} catch (NoSuchPaddingException e_padding) {
			e_padding.printStackTrace();
			Log.e("[shogun_aes256_enc_NoSuchPaddingException]", e_padding.getLocalizedMessage());
		} catch (InvalidKeyException e_key) {
			e_key.printStackTrace();
			Log.e("[shogun_aes256_enc_InvalidKeyException]", e_key.getLocalizedMessage());
		} catch (InvalidAlgorithmParameterException e_arg) {
			e_arg.printStackTrace();
			Log.e("[shogun_aes256_enc_InvalidAlgorithmParameterException]", e_arg.getLocalizedMessage());
		} catch (IllegalStateException e_state) {
			e_state.printStackTrace();
			Log.e("[shogun_aes256_enc_IllegalStateException]", e_state.getLocalizedMessage());
		} catch (IllegalBlockSizeException e_block) {
			e_block.printStackTrace();
			Log.e("[shogun_aes256_enc_IllegalBlockSizeException]", e_block.getLocalizedMessage());
		} catch (BadPaddingException e_padding) {
			e_padding.printStackTrace();
			Log.e("[shogun_aes256_enc_BadPaddingException]", e_padding.getLocalizedMessage());
		}
		
		// Reached only after a caught exception is logged; each tag names the direction and the
		// exception type.
		return null;
	}
	
	/** aes256デコード */
	@SuppressLint("TrulyRandom")
	public static byte[] aes256_decode( byte[] in, byte[] key, byte[] iv ) {
		try {
			AlgorithmParameterSpec iv_spec = new IvParameterSpec(iv);
			SecretKey secret_key = new SecretKeySpec(key, "AES");
			
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.DECRYPT_MODE, secret_key, iv_spec);
			// Input whose length is not a multiple of 16 throws IllegalBlockSizeException, and a
			// wrong key usually ends in BadPaddingException, both returning null; a wrong IV only
			// garbles the first 16 output bytes without any error.
			return cipher.doFinal(in);
		} catch (NoSuchAlgorithmException e_algorithm) {
			e_algorithm.printStackTrace();
			Log.e("[shogun_aes256_dec_NoSuchAlgorithmException]", e_algorithm.getLocalizedMessage());
		} catch (NoSuchPaddingException e_padding) {
			e_padding.printStackTrace();
			Log.e("[shogun_aes256_dec_NoSuchPaddingException]", e_padding.getLocalizedMessage());
		} catch (InvalidKeyException e_key) {
			e_key.printStackTrace();
			Log.e("[shogun_aes256_dec_InvalidKeyException]", e_key.getLocalizedMessage());
		} catch (InvalidAlgorithmParameterException e_arg) {
			e_arg.printStackTrace();
			Log.e("[shogun_aes256_dec_InvalidAlgorithmParameterException]", e_arg.getLocalizedMessage());
		} catch (IllegalStateException e_state) {
			e_state.printStackTrace();
			Log.e("[shogun_aes256_dec_IllegalStateException]", e_state.getLocalizedMessage());
		} catch (IllegalBlockSizeException e_block) {
			e_block.printStackTrace();
			Log.e("[shogun_aes256_dec_IllegalBlockSizeException]", e_block.getLocalizedMessage());
		} catch (BadPaddingException e_padding) {
			e_padding.printStackTrace();
			Log.e("[shogun_aes256_dec_BadPaddingException]", e_padding.getLocalizedMessage());
		}
		
		return null;
	}
}
