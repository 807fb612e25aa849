/*
 * Only the message keeps the code.
 */
package com.iflytek.cloud.speech;

/**
 * Stand-in for the iFlytek speech cloud SDK's (com.iflytek.cloud.speech) error, not on any
 * registry: an error code and its description.
 */
public class SpeechError extends Exception {
	public SpeechError(int code, String description) {
		super(description + " (" + code + ")");
	}
}
