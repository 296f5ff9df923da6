// Stand-in for com.facebook.model.GraphUser of the Facebook Android SDK 3.x (not rebuilt).
package com.facebook.model;

public interface GraphUser {
	String getId();

	String getName();

	String getFirstName();

	Object getProperty(String propertyName);
}
