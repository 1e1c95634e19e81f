package uk.co.weltevik.minerva.util.product;

/**
 * A product that does not allow the requested operation. The message starts with the code.
 */
public class ProductException extends RuntimeException {

	public enum Code {
		Permissions, Settings;
	}

	public ProductException(String message, Code code) {
		super(code + ": " + message);
	}

	public ProductException(String message, Throwable cause, Code code) {
		super(code + ": " + message, cause);
	}

}
