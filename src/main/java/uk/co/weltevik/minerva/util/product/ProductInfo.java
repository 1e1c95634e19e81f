/*
 * Holds the program's single licence state, a validity flag and a key, in one instance made when
 * the class loads.
 */
package uk.co.weltevik.minerva.util.product;

/**
 * The one product state of the program.
 */
public class ProductInfo {

	private static final ProductInfo INSTANCE = new ProductInfo();

	/**
	 * Starts invalid and with no key until a setter changes it.
	 */
	private boolean licenseValid = false;
	private String licenseKey = null;

	private ProductInfo() {
	}

	public static ProductInfo getInstance() {
		return INSTANCE;
	}

	public boolean isLicenseValid() {
		return licenseValid;
	}

	public void setLicenseValid(boolean licenseValid) {
		this.licenseValid = licenseValid;
	}

	public String getLicenseKey() {
		return licenseKey;
	}

	public void setLicenseKey(String licenseKey) {
		this.licenseKey = licenseKey;
	}

}
