package com.solteria.adapter;

/**
 * Encapsulates the relevant data associated with a call log entry. This class
 * is essentially a container for the collection of columns in a row of the call
 * log.
 */
public final class CallLogInfo {
	/** The number associated with the call. */
	public String number;

	/** The number type (Home, Work, etc) associated with the call. */
	public int numberType;

	/** The date the call occured. */
	public String date;
	/** the name of this contact **/
	public String name;

	/**
	 * The given label associated with the call's number when the number was
	 * saved as a contact. This data is cached in the call log to improve
	 * performance when displaying the list of logged calls. Note: This may be
	 * out of sync with the locally stored value and MUST NOT be used for any
	 * purpose other than displaying it in the call log.
	 */
	public String label;

	/** The type of call. eg INCOMING_TYPE, OUTGOING_TYPE, MISSED_TYPE */
	public int type;

	/**
	 * A pre-formatted number suitable for display.
	 */
	public String formattedNumber;

	/**
	 * If a contact exists for the number, this is the _ID in the people table
	 * of the contact.
	 */
	public long personId;
}
