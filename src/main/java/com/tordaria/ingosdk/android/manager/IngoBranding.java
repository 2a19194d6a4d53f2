/*
 * Process-wide store of branding values, reached through getInstance, holding colors, image and
 * drawable names as strings, a mode as an int and two alphas as doubles. updateBranding fills
 * fields from a list of key/value pairs whose keys are the string constants declared here. Every
 * field also has a setter for direct assignment. Getters return whatever was stored last, or null
 * for strings and 0 for numbers until something sets them. Values are stored as given, with no
 * format checks.
 */
package com.tordaria.ingosdk.android.manager;

import com.tordaria.ingosdk.android.http.json.model.KeyValuePair;

import java.util.List;

public class IngoBranding {
	
	/**
	 * Keys compared with KeyValuePair.key in updateBranding; String.equals makes the match exact
	 * and case-sensitive.
	 */
	public final static String SDK_MODE = "sdk_mode";
	public final static String PARTNER_LOGO = "partner_logo";
	
	/**
	 * The three navigation keys fill the navigation color, title color and drawable name fields.
	 */
	public final static String NAVIGATION_BACKGROUND_COLOR = "navigation_background_color";
	public final static String NAVIGATION_TITLE_COLOR = "navigation_title_color";
	public final static String NAVIGATION_BACKGROUND_DRAWABLE = "navigation_background_drawable";
	
	public final static String CONTENT_BACKGROUND_COLOR = "content_background_color";
	public final static String CONTENT_BACKGROUND_IMAGE = "content_background_image";
	public final static String CONTENT_TEXT_COLOR = "content_text_color";
	
	public final static String HEADER = "header";
	public final static String SUB_HEADER = "sub_header";
	public final static String ALERT_HEADER = "alert_header";
	public final static String ALERT_TEXT = "alert_text";
	public final static String ALERT_BUTTON = "alert_button";
	
	public final static String POSITIVE_BUTTON = "positive_button";
	public final static String POSITIVE_BUTTON_PRESSED = "positive_button_pressed";
	public final static String POSITIVE_BUTTON_TEXT="positive_button_text";
	
	public final static String NEGATIVE_BUTTON = "negative_button";
	public final static String NEGATIVE_BUTTON_PRESSED = "negative_button_pressed";
	public final static String NEGATIVE_BUTTON_TEXT = "negative_button_text";
	
	/**
	 * updateBranding has no branch for footer_background_color or footer_text, so the footer
	 * fields change only through their setters.
	 */
	public final static String FOOTER_BACKGROUND_COLOR = "footer_background_color";
	public final static String FOOTER_TEXT = "footer_text";
	
	/**
	 * Like the footer keys, webview_background_color is not matched in updateBranding.
	 */
	public final static String WEBVIEW_BACKGROUND_COLOR = "webview_background_color";
	
	public final static String LIST_SECTION_TEXT = "list_section_text";
	public final static String LIST_ITEM_HEADER = "list_item_header";
	
	/**
	 * updateBranding matches none of the keys from here through about_image, so the landing button
	 * colors, dividers, alphas and landing image are set only through setters.
	 */
	public final static String SUB_LANDING_BUTTON_COLOR = "sub_landing_button_color";
	public final static String PRIMARY_LANDING_BUTTON_COLOR = "primary_landing_button_color";
	
	public final static String SUB_LANDING_BUTTON_DIVIDER = "sub_landing_button_divider";
	public final static String PRIMARY_LANDING_BUTTON_DIVIDER = "primary_landing_button_divider";
	
	public final static String SUB_LANDING_BUTTON_ALPHA = "sub_landing_button_alpha";
	public final static String PRIMARY_LANDING_BUTTON_ALPHA = "primary_landing_button_alpha";
	
	public final static String LANDING_IMAGE = "landing_image";
	public final static String LANDING_NAV_COLOR = "landing_navigation_color";
	public final static String ABOUT_IMAGE = "about_image";
	
	/**
	 * Keys for the camera capture screen colors; updateBranding maps each one onto a misnap field
	 * with the same suffix.
	 */
	public final static String MISNAP_FLASH_BUTTON_ENABLED_COLOR = "camera_flash_button_enabled_color"; 
	public final static String MISNAP_FLASH_BUTTON_DISABLED_COLOR = "camera_flash_button_disabled_color";
	public final static String MISNAP_FLASH_TEXT_ENABLED_COLOR = "camera_flash_text_enabled_color";
	public final static String MISNAP_FLASH_TEXT_DISABLED_COLOR = "camera_flash_text_disabled_color";
	public final static String MISNAP_CANCEL_BUTTON_COLOR = "camera_cancel_button_color";
	public final static String MISNAP_CANCEL_TEXT_COLOR = "camera_cancel_text_color";
	public final static String MISNAP_NAV_TEXT_COLOR = "camera_nav_text_color";
	public final static String MISNAP_HINT_TEXT_COLOR = "camera_hint_text_color";
	public final static String MISNAP_TUTORIAL_INSTRUCTION_TEXT_COLOR = "camera_tutorial_instruction_text_color";
	public final static String MISNAP_TUTORIAL_BUTTON_TEXT_COLOR = "camera_tutorial_button_text_color";
	public final static String MISNAP_TUTORIAL_BUTTON_BACKGROUND_COLOR = "camera_tutorial_button_background_color";
	public final static String MISNAP_TUTORIAL_BACKGROUND_COLOR = "camera_tutorial_background_color";
	public final static String MISNAP_DETECTED_CHECK_OUTLINE = "camera_detected_check_outline";
	
	/**
	 * Equals the default value of the int field sdkMode, so getSdkMode returns this value until an
	 * sdk_mode pair or setSdkMode says otherwise.
	 */
	public final static int SDK_MODE_D2C = 0;
	
	/**
	 * Created in getInstance on first use; the class has no reset, so stored values persist until
	 * overwritten.
	 */
	private static IngoBranding instance;
	/**
	 * Parsed from the sdk_mode value with Integer.parseInt, or assigned by setSdkMode.
	 */
	private int sdkMode;
	private String partnerLogo;
	private String navigationBackgroundColor;
	private String navigationTitleColor;
	
	private String navigationBackgroundDrawableName;
	private String contentBackgroundColor;
	private String contentBackgroundImage;
	private String contentTextColor;
	private String headerColor;
	private String subHeaderColor;
	private String alertHeaderColor;
	private String alertTextColor;
	private String alertButtonColor;
	private String positiveButtonColor;
	private String positiveButtonPressedColor;
	private String positiveButtonTextColor;
	
	private String negativeButtonColor;
	private String negativeButtonPressedColor;
	private String negativeButtonTextColor;
	
	private String footerBackgroundColor;
	private String footerTextColor;
	
	private String webViewBackgroundColor;
	private String listSectionTextColor;
	private String listItemHeaderColor;
	
	private String subLandingButtonColor;
	private String primaryLandingButtonColor;
	private String subLandingButtonDivider;
	private String primaryLandingButtonDivider;
	/**
	 * Doubles that default to 0.0; no range is enforced when they are set.
	 */
	private double subLandingButtonAlpha;
	private double primaryLandingButtonAlpha;
	
	private String landingImage;
	
	private String misnapFlashButtonEnabledColor;
	private String misnapFlashButtonDisabledColor;
	private String misnapFlashTextEnabledColor;
	private String misnapFlashTextDisabledColor;	
	private String misnapCancelButtonColor;
	private String misnapCancelTextColor;
	private String misnapNavTextColor;
	private String misnapHintTextColor;
	private String misnapTutorialInstructionTextColor;
	private String misnapTutorialButtonTextColor;
	private String misnapTutorialButtonBackgroundColor;
	private String misnapTutorialBackgroundColor;
	private String misnapDetectedCheckOutline;

	/**
	 * Private, so code outside the class obtains the object only through getInstance.
	 */
	private IngoBranding() {}
	
	/**
	 * Creates the instance on the first call and returns that same object on later calls, so a
	 * value set through one reference is read through every other.
	 */
	public static IngoBranding getInstance() {
		if(instance == null) {
			instance = new IngoBranding();
		}
		return instance;
	}
	
	/**
	 * Applies each pair in list order: the first constant equal to the key receives the value, and
	 * continue skips the remaining checks. Unknown or null keys are ignored, and a key repeated in
	 * the list keeps its last value. Fields whose keys are absent keep their earlier values, and
	 * an empty list changes nothing. A null list throws NullPointerException at the loop.
	 */
	@Deprecated
	public void updateBranding(List<KeyValuePair> brandingArray) {
		for(KeyValuePair kvp : brandingArray) {
			String key = kvp.key;
			String value = kvp.value;
			// Integer.parseInt throws NumberFormatException for a null or non-numeric value such
			// as "d2c". That ends the loop, so pairs already applied stay and later pairs are
			// lost. A value of "0" yields SDK_MODE_D2C.
			if(SDK_MODE.equals(key)) {
 				sdkMode = Integer.parseInt(value);
 				continue;
 			}
 			// String values are stored as given, including null or empty strings, and replace any
 			// earlier value.
 			if(PARTNER_LOGO.equals(key)) {
 				partnerLogo = value;
 				continue;
 			}
 			if(NAVIGATION_BACKGROUND_COLOR.equals(key)) {
 				navigationBackgroundColor = value;
 				continue;
 			}
			if(NAVIGATION_TITLE_COLOR.equals(key)) {
 				navigationTitleColor = value;
 				continue;
 			}
 			if(NAVIGATION_BACKGROUND_DRAWABLE.equals(key)) {
 				navigationBackgroundDrawableName = value;
 				continue;
 			}
 			if(CONTENT_BACKGROUND_COLOR.equals(key)) {
 				contentBackgroundColor = value;
 				continue;
 			}
 			if(CONTENT_BACKGROUND_IMAGE.equals(key)) {
 				contentBackgroundImage = value;
 				continue;
 			}
 			if(CONTENT_TEXT_COLOR.equals(key)) {
 				contentTextColor = value;
 				continue;
 			}
			// The header and sub_header keys fill headerColor and subHeaderColor.
			if(HEADER.equals(key)) {
 				headerColor = value;
 				continue;
 			}
 			if(SUB_HEADER.equals(key)) {
 				subHeaderColor = value;
 				continue;
 			}
 			if(ALERT_HEADER.equals(key)) {
 				alertHeaderColor = value;
 				continue;
 			}
 			if(ALERT_TEXT.equals(key)) {
 				alertTextColor = value;
 				continue;
 			}
 			if(ALERT_BUTTON.equals(key)) {
 				alertButtonColor = value;
 				continue;
 			}
 			// The positive and negative button groups each take a normal, a pressed and a text
 			// color under separate keys.
 			if(POSITIVE_BUTTON.equals(key)) {
 				positiveButtonColor = value;
 				continue;
 			}
 			if(POSITIVE_BUTTON_PRESSED.equals(key)) {
 				positiveButtonPressedColor = value;
 				continue;
 			}
 			if(POSITIVE_BUTTON_TEXT.equals(key)) {
 				positiveButtonTextColor = value;
 				continue;
 			}
 			if(NEGATIVE_BUTTON.equals(key)) {
 				negativeButtonColor = value;
 				continue;
 			}
 			if(NEGATIVE_BUTTON_PRESSED.equals(key)) {
 				negativeButtonPressedColor = value;
 				continue;
 			}
 			if(NEGATIVE_BUTTON_TEXT.equals(key)) {
 				negativeButtonTextColor = value;
 				continue;
 			}
 			// list_section_text and list_item_header are the only list keys handled; they fill
 			// listSectionTextColor and listItemHeaderColor.
 			if(LIST_SECTION_TEXT.equals(key)) {
 				listSectionTextColor = value;
 				continue;
 			}
 			if(LIST_ITEM_HEADER.equals(key)) {
 				listItemHeaderColor = value;
 				continue;
 			}
 			// From here each camera key fills the misnap field with the matching suffix; for
 			// example, camera_cancel_text_color sets misnapCancelTextColor.
 			if(MISNAP_FLASH_BUTTON_ENABLED_COLOR.equals(key)) {
 				misnapFlashButtonEnabledColor = value;
 				continue;
 			}
 			if(MISNAP_FLASH_BUTTON_DISABLED_COLOR.equals(key)) {
 				misnapFlashButtonDisabledColor = value;
 				continue;
 			}
 			if(MISNAP_FLASH_TEXT_ENABLED_COLOR.equals(key)) {
 				misnapFlashTextEnabledColor = value;
 				continue;
 			}
 			if(MISNAP_FLASH_TEXT_DISABLED_COLOR.equals(key)) {
 				misnapFlashTextDisabledColor = value;
 				continue;
 			}
 			if(MISNAP_CANCEL_BUTTON_COLOR.equals(key)) {
 				misnapCancelButtonColor = value;
 				continue;
 			}
 			if(MISNAP_CANCEL_TEXT_COLOR.equals(key)) {
 				misnapCancelTextColor = value;
 				continue;
 			}
 			if(MISNAP_NAV_TEXT_COLOR.equals(key)) {
 				misnapNavTextColor = value;
 				continue;
 			}
 			if(MISNAP_HINT_TEXT_COLOR.equals(key)) {
 				misnapHintTextColor = value;
 				continue;
 			}
 			if(MISNAP_TUTORIAL_INSTRUCTION_TEXT_COLOR.equals(key)) {
 				misnapTutorialInstructionTextColor = value;
 				continue;
 			}
 			if(MISNAP_TUTORIAL_BUTTON_TEXT_COLOR.equals(key)) {
 				misnapTutorialButtonTextColor = value;
 				continue;
 			}
 			if(MISNAP_TUTORIAL_BUTTON_BACKGROUND_COLOR.equals(key)) {
 				misnapTutorialButtonBackgroundColor = value;
 				continue;
 			}
 			if(MISNAP_TUTORIAL_BACKGROUND_COLOR.equals(key)) {
 				misnapTutorialBackgroundColor = value;
 				continue;
 			}
 			// Last branch; a key that matches none of the branches falls through, and the loop
 			// moves to the next pair.
 			if(MISNAP_DETECTED_CHECK_OUTLINE.equals(key)) {
 				misnapDetectedCheckOutline = value;
 				continue;
 			}
		}
	}

	/**
	 * Getters return the stored reference directly; a string field stays null until updateBranding
	 * or its setter assigns it.
	 */
	public String getAlertButtonColor() {
		return alertButtonColor;
	}

	public String getAlertHeaderColor() {
		return alertHeaderColor;
	}

	public String getAlertTextColor() {
		return alertTextColor;
	}

	public String getContentBackgroundColor() {
		return contentBackgroundColor;
	}

	public String getContentBackgroundImage() {
		return contentBackgroundImage;
	}

	public String getContentTextColor() {
		return contentTextColor;
	}

	/**
	 * updateBranding never assigns footerBackgroundColor, so this returns null unless
	 * setFooterBackgroundColor has run.
	 */
	public String getFooterBackgroundColor() {
		return footerBackgroundColor;
	}

	/**
	 * Like the footer background, this returns null until setFooterTextColor runs.
	 */
	public String getFooterTextColor() {
		return footerTextColor;
	}

	public String getHeaderColor() {
		return headerColor;
	}

	/**
	 * Set only by setLandingImage, because landing_image has no branch in updateBranding.
	 */
	public String getLandingImage() {
		return landingImage;
	}
	
	public String getListItemHeaderColor() {
		return listItemHeaderColor;
	}

	public String getListSectionTextColor() {
		return listSectionTextColor;
	}
	
	/**
	 * The camera getters from here return values from the camera_* keys or from the matching
	 * setters.
	 */
	public String getMisnapCancelButtonColor() {
		return misnapCancelButtonColor;
	}

	public String getMisnapCancelTextColor() {
		return misnapCancelTextColor;
	}

	public String getMisnapDetectedCheckOutline() {
		return misnapDetectedCheckOutline;
	}

	public String getMisnapFlashButtonDisabledColor() {
		return misnapFlashButtonDisabledColor;
	}

	public String getMisnapFlashButtonEnabledColor() {
		return misnapFlashButtonEnabledColor;
	}

	public String getMisnapFlashTextDisabledColor() {
		return misnapFlashTextDisabledColor;
	}

	public String getMisnapFlashTextEnabledColor() {
		return misnapFlashTextEnabledColor;
	}

	public String getMisnapHintTextColor() {
		return misnapHintTextColor;
	}

	public String getMisnapNavTextColor() {
		return misnapNavTextColor;
	}
	
	public String getMisnapTutorialBackgroundColor() {
		return misnapTutorialBackgroundColor;
	}

	public String getMisnapTutorialButtonBackgroundColor() {
		return misnapTutorialButtonBackgroundColor;
	}

	public String getMisnapTutorialButtonTextColor() {
		return misnapTutorialButtonTextColor;
	}

	public String getMisnapTutorialInstructionTextColor() {
		return misnapTutorialInstructionTextColor;
	}

	public String getNavigationBackgroundColor() {
		return navigationBackgroundColor;
	}

	/**
	 * Returns a drawable name as text, taken from navigation_background_drawable or from the
	 * setter, not a resource id.
	 */
	public String getNavigationBackgroundDrawableName() {
		return navigationBackgroundDrawableName;
	}
	
	public String getNavigationTitleColor() {
		return navigationTitleColor;
	}

	public String getNegativeButtonColor() {
		return negativeButtonColor;
	}

	public String getNegativeButtonPressedColor() {
		return negativeButtonPressedColor;
	}
	
	public String getNegativeButtonTextColor() {
		return negativeButtonTextColor;
	}
	
	/**
	 * Returns the partner_logo value exactly as stored; nothing is loaded or checked here.
	 */
	public String getPartnerLogo() {
		return partnerLogo;
	}

	public String getPositiveButtonColor() {
		return positiveButtonColor;
	}

	public String getPositiveButtonPressedColor() {
		return positiveButtonPressedColor;
	}
	
	public String getPositiveButtonTextColor() {
		return positiveButtonTextColor;
	}

	/**
	 * Returns 0.0 until setPrimaryLandingButtonAlpha is called, since updateBranding has no branch
	 * for primary_landing_button_alpha.
	 */
	public double getPrimaryLandingButtonAlpha() {
		return primaryLandingButtonAlpha;
	}

	/**
	 * The landing button colors and dividers come only from their setters, so they are null before
	 * those run.
	 */
	public String getPrimaryLandingButtonColor() {
		return primaryLandingButtonColor;
	}

	public String getPrimaryLandingButtonDivider() {
		return primaryLandingButtonDivider;
	}

	/**
	 * Returns 0, equal to SDK_MODE_D2C, until an sdk_mode value is parsed or setSdkMode runs.
	 */
	public int getSdkMode() {
		return sdkMode;
	}

	/**
	 * Filled by the sub_header key or by setSuhHeaderColor.
	 */
	public String getSubHeaderColor() {
		return subHeaderColor;
	}

	/**
	 * Returns 0.0 until setSubLandingButtonAlpha runs; no key in updateBranding reaches this
	 * field.
	 */
	public double getSubLandingButtonAlpha() {
		return subLandingButtonAlpha;
	}

	public String getSubLandingButtonColor() {
		return subLandingButtonColor;
	}

	public String getSubLandingButtonDivider() {
		return subLandingButtonDivider;
	}

	/**
	 * Set only through setWebViewBackgroundColor.
	 */
	public String getWebViewBackgroundColor() {
		return webViewBackgroundColor;
	}

	/**
	 * Setters overwrite the field on the shared instance at once, so every holder of getInstance
	 * sees the change; passing null clears the value.
	 */
	public void setAlertButtonColor(String alertButtonColor) {
		this.alertButtonColor = alertButtonColor;
	}

	public void setAlertHeaderColor(String alertHeaderColor) {
		this.alertHeaderColor = alertHeaderColor;
	}

	public void setAlertTextColor(String alertTextColor) {
		this.alertTextColor = alertTextColor;
	}

	public void setContentBackgroundColor(String contentBackgroundColor) {
		this.contentBackgroundColor = contentBackgroundColor;
	}

	public void setContentBackgroundImage(String contentBackgroundImage) {
		this.contentBackgroundImage = contentBackgroundImage;
	}

	public void setContentTextColor(String contentTextColor) {
		this.contentTextColor = contentTextColor;
	}

	/**
	 * Together with setFooterTextColor, this is the only way to give the footer colors a value.
	 */
	public void setFooterBackgroundColor(String footerBackgroundColor) {
		this.footerBackgroundColor = footerBackgroundColor;
	}

	public void setFooterTextColor(String footerTextColor) {
		this.footerTextColor = footerTextColor;
	}

	public void setHeaderColor(String headerColor) {
		this.headerColor = headerColor;
	}

	/**
	 * The landing image is set only here, since updateBranding skips landing_image.
	 */
	public void setLandingImage(String landingImage) {
		this.landingImage = landingImage;
	}

	public void setListItemHeaderColor(String listItemHeaderColor) {
		this.listItemHeaderColor = listItemHeaderColor;
	}
	
	public void setListSectionTextColor(String listSectionTextColor) {
		this.listSectionTextColor = listSectionTextColor;
	}

	public void setMisnapCancelButtonColor(String misnapCancelButtonColor) {
		this.misnapCancelButtonColor = misnapCancelButtonColor;
	}

	public void setMisnapCancelTextColor(String misnapCancelTextColor) {
		this.misnapCancelTextColor = misnapCancelTextColor;
	}
	
	public void setMisnapDetectedCheckOutline(String misnapDetectedCheckOutline) {
		this.misnapDetectedCheckOutline = misnapDetectedCheckOutline;
	}

	public void setMisnapFlashButtonDisabledColor(
			String misnapFlashButtonDisabledColor) {
		this.misnapFlashButtonDisabledColor = misnapFlashButtonDisabledColor;
	}

	public void setMisnapFlashButtonEnabledColor(String misnapFlashButtonEnabledColor) {
		this.misnapFlashButtonEnabledColor = misnapFlashButtonEnabledColor;
	}

	public void setMisnapFlashTextDisabledColor(String misnapFlashTextDisabledColor) {
		this.misnapFlashTextDisabledColor = misnapFlashTextDisabledColor;
	}

	public void setMisnapFlashTextEnabledColor(String misnapFlashTextEnabledColor) {
		this.misnapFlashTextEnabledColor = misnapFlashTextEnabledColor;
	}

	public void setMisnapHintTextColor(String misnapHintTextColor) {
		this.misnapHintTextColor = misnapHintTextColor;
	}

	public void setMisnapNavTextColor(String misnapNavTextColor) {
		this.misnapNavTextColor = misnapNavTextColor;
	}
	
	public void setMisnapTutorialBackgroundColor(
			String misnapTutorialBackgroundColor) {
		this.misnapTutorialBackgroundColor = misnapTutorialBackgroundColor;
	}

	public void setMisnapTutorialButtonBackgroundColor(
			String misnapTutorialButtonBackgroundColor) {
		this.misnapTutorialButtonBackgroundColor = misnapTutorialButtonBackgroundColor;
	}

	public void setMisnapTutorialButtonTextColor(
			String misnapTutorialButtonTextColor) {
		this.misnapTutorialButtonTextColor = misnapTutorialButtonTextColor;
	}

	public void setMisnapTutorialInstructionTextColor(
			String misnapTutorialInstructionTextColor) {
		this.misnapTutorialInstructionTextColor = misnapTutorialInstructionTextColor;
	}

	public void setNavigationBackgroundColor(String navigationBackgroundColor) {
		this.navigationBackgroundColor = navigationBackgroundColor;
	}

	public void setNavigationBackgroundDrawableName(
			String navigationBackgroundDrawableName) {
		this.navigationBackgroundDrawableName = navigationBackgroundDrawableName;
	}
	
	public void setNavigationTitleColor(String navigationTitleColor) {
		this.navigationTitleColor = navigationTitleColor;
	}

	public void setNegativeButtonColor(String negativeButtonColor) {
		this.negativeButtonColor = negativeButtonColor;
	}

	public void setNegativeButtonPressedColor(String negativeButtonPressedColor) {
		this.negativeButtonPressedColor = negativeButtonPressedColor;
	}

	public void setNegativeButtonTextColor(String negativeButtonTextColor) {
		this.negativeButtonTextColor = negativeButtonTextColor;
	}

	public void setPartnerLogo(String partnerLogo) {
		this.partnerLogo = partnerLogo;
	}

	public void setPositiveButtonColor(String positiveButtonColor) {
		this.positiveButtonColor = positiveButtonColor;
	}

	public void setPositiveButtonPressedColor(String positiveButtonPressedColor) {
		this.positiveButtonPressedColor = positiveButtonPressedColor;
	}
	
	public void setPositiveButtonTextColor(String positiveButtonTextColor) {
		this.positiveButtonTextColor = positiveButtonTextColor;
	}

	/**
	 * Accepts any double, including values outside 0 to 1 or NaN; nothing clamps it.
	 */
	public void setPrimaryLandingButtonAlpha(double primaryLandingButtonAlpha) {
		this.primaryLandingButtonAlpha = primaryLandingButtonAlpha;
	}

	public void setPrimaryLandingButtonColor(String primaryLandingButtonColor) {
		this.primaryLandingButtonColor = primaryLandingButtonColor;
	}

	public void setPrimaryLandingButtonDivider(String primaryLandingButtonDivider) {
		this.primaryLandingButtonDivider = primaryLandingButtonDivider;
	}
	
	/**
	 * Takes the mode as an int, so none of the parsing failures of the sdk_mode path can happen
	 * here; any int is accepted.
	 */
	public void setSdkMode(int sdkMode) {
		this.sdkMode = sdkMode;
	}
	
	public void setSubLandingButtonAlpha(double subLandingButtonAlpha) {
		this.subLandingButtonAlpha = subLandingButtonAlpha;
	}

	/**
	 * Landing button colors and dividers have no key handling, so these setters are their only
	 * source.
	 */
	public void setSubLandingButtonColor(String subLandingButtonColor) {
		this.subLandingButtonColor = subLandingButtonColor;
	}

	public void setSubLandingButtonDivider(String subLandingButtonDivider) {
		this.subLandingButtonDivider = subLandingButtonDivider;
	}
	
	/**
	 * Assigns subHeaderColor, the value that getSubHeaderColor returns.
	 */
	public void setSuhHeaderColor(String subHeaderColor) {
		this.subHeaderColor = subHeaderColor;
	}

	/**
	 * The only way to give the web view background a value.
	 */
	public void setWebViewBackgroundColor(String webViewBackgroundColor) {
		this.webViewBackgroundColor = webViewBackgroundColor;
	}

}
