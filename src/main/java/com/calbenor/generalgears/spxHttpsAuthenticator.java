package com.calbenor.generalgears;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * BASIC認証用Authenticator
 */
public class spxHttpsAuthenticator extends Authenticator {
	String m_user;
	String m_pass;
	spxHttpsAuthenticator( String user, String pass ) {
		m_user = user;
		m_pass = pass;
	}
	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		// Returns the same user and password for every host and realm that asks.
		return new PasswordAuthentication( m_user, m_pass.toCharArray() );
	}
}
