/*
 * Tracks which contacts are chosen, keyed by the string form of their user id, along with a list
 * of user-id strings that count as attached. Contacts without a user id are never stored and never
 * reported as checked. The adapter gives one controller to every row view it builds, so all rows
 * share this state.
 */
package com.taltevo.android.contacts.widget.controller;

import com.taltevo.android.contacts.widget.module.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseChooseController{
	protected boolean selfCheckable = true;//是否每项都有复选框，默认为有
	
	protected boolean canChooseUnsignup = false;//是否可以选择未注册用户

	/**
	 * Keys are String.valueOf(userId); for example, user id 42 is stored under "42". There is at
	 * most one entry per user.
	 */
	protected Map<String, Contact> choosenList = new HashMap<String, Contact>();//已选列表
	protected ArrayList<String> attachList = new ArrayList<String>();//附加列表
	
	/**
	 * A contact that is already present keeps its existing entry. A null list and contacts without
	 * a user id are skipped.
	 */
	public void addChooseList(List<Contact> contacts){
		if(contacts == null) {
			return;
		}
		
		for(Contact contact : contacts){
			if(hasUserId(contact)) {
				if(!choosenList.containsKey(String.valueOf(contact.getUserId()))) {
					choosenList.put(String.valueOf(contact.getUserId()), contact);
				}
			}
		}
	}
	
	/**
	 * Unlike addChooseList, this replaces any existing entry for the same user. It always returns
	 * true, even when the contact had no user id and nothing was stored.
	 */
	public boolean check(Contact contact) {
		if(hasUserId(contact)) {
			choosenList.put(String.valueOf(contact.getUserId()), contact);
		}
		return true;
	}

	/**
	 * Returns the live map, so changes the caller makes change what is chosen.
	 */
	public Map<String, Contact> getChoosenList() {
		return choosenList;
	}
	
	public boolean isAttached(Contact contact) {
		// Compares against user-id strings in the same "42" form used for the chosen keys. A null
		// attach list means nothing is attached.
		if(attachList != null && attachList.contains(contact.getUserId().toString())) {
			return true;
		}
		return false;
	}
	
	/**
	 * @return the canChooseUnsignup
	 */
	public boolean isCanChooseUnsignup() {
		return canChooseUnsignup;
	}
	
	public boolean isChecked(Contact contact) {
		if(!hasUserId(contact)) {
			return false;
		}
		
		return choosenList.containsKey(String.valueOf(contact.getUserId()));
	}

	/**
	 * @return the selfCheckable
	 */
	public boolean isSelfCheckable() {
		return selfCheckable;
	}
	
	private boolean hasUserId(Contact contact) {
		return contact != null && contact.getUserId() != null;
	}	

	/**
	 * @param attachList the attachList to set
	 */
	public void setAttachList(ArrayList<String> attachList) {
		this.attachList = attachList;
	}
	
	/**
	 * @param canChooseUnsignup the canChooseUnsignup to set
	 */
	public void setCanChooseUnsignup(boolean canChooseUnsignup) {
		this.canChooseUnsignup = canChooseUnsignup;
	}
	
	/**
	 * @param selfCheckable the selfCheckable to set
	 */
	public void setSelfCheckable(boolean selfCheckable) {
		this.selfCheckable = selfCheckable;
	}
	
	public void unCheck(Contact contact) {
		if(hasUserId(contact)) {
			choosenList.remove(String.valueOf(contact.getUserId()));
		}
	}
}
