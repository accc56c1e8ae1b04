package com.calbenor.generalgears;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * BASIC認証用Authenticator
 */
public class spxHttpsAuthenticator extends Authenticator {
	String m_user;
	String m_pass;
	String m_host;
	spxHttpsAuthenticator( String user, String pass, String host ) {
		m_user = user;
		m_pass = pass;
		m_host = host;
	}
	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		// Only the server at the host the credentials came with gets them; other hosts and proxies get none.
		if( getRequestorType() != RequestorType.SERVER || !m_host.equalsIgnoreCase( getRequestingHost() ) ) return null;
		return new PasswordAuthentication( m_user, m_pass.toCharArray() );
	}
}
