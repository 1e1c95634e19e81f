/*
 * Holds a name and a description, both fixed at construction.
 */
package uk.co.weltevik.minerva.util.model;

/**
 * A name and a description.
 */
public class NameDescription {

	private final String name;
	private final String description;

	public NameDescription(String name, String description) {
		this.name = name;
		this.description = description;
	}

}
