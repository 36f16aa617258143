/*
 * Plain holder for one key: a label, an array of key texts and an integer position and size, read
 * and written through getters and setters.
 */
package com.app.fp.search.view.keyboard;

public class KeyItem {
	
	private String label;
	private String[] keyTexts;
	private int x;
	private int y;
	private int width;
	private int height;
	
	/**
	 * Leaves label and keyTexts null and all coordinates zero.
	 */
	public KeyItem () {
		
	}
	
	public KeyItem (String label, int x, int y, int width, int height) {
		this.label = label;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String[] getKeyTexts() {
		return keyTexts;
	}

	/**
	 * Stores the array itself, so later changes to it show through getKeyTexts.
	 */
	public void setKeyTexts(String[] keyTexts) {
		this.keyTexts = keyTexts;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
	
}
