/*
 * Calls Equality.autofillType for each autofill hint name, in a fixed order, when the class is
 * initialized. Only the password, email address and phone number results are kept in public
 * fields; the results of the other calls are discarded, so any effect they have happens inside
 * autofillType. INSTANCE is a singleton with no state of its own.
 */
package unnamed;

public final class AutofillTypes {
    public static final AutofillTypes INSTANCE = new AutofillTypes();
    public static final AutofillType PASSWORD;
    public static final AutofillType EMAIL_ADDRESS;
    public static final AutofillType PHONE_NUMBER;

    static {
        // Runs once during class initialization, and each final field below must be assigned here
        // exactly once.
        Equality.autofillType("username");
        PASSWORD = Equality.autofillType("password");
        EMAIL_ADDRESS = Equality.autofillType("emailAddress");
        Equality.autofillType("newUsername");
        Equality.autofillType("newPassword");
        Equality.autofillType("postalAddress");
        Equality.autofillType("postalCode");
        Equality.autofillType("creditCardNumber");
        Equality.autofillType("creditCardSecurityCode");
        Equality.autofillType("creditCardExpirationDate");
        Equality.autofillType("creditCardExpirationMonth");
        Equality.autofillType("creditCardExpirationYear");
        Equality.autofillType("creditCardExpirationDay");
        Equality.autofillType("addressCountry");
        Equality.autofillType("addressRegion");
        Equality.autofillType("addressLocality");
        Equality.autofillType("streetAddress");
        Equality.autofillType("extendedAddress");
        Equality.autofillType("extendedPostalCode");
        Equality.autofillType("personName");
        Equality.autofillType("personGivenName");
        Equality.autofillType("personFamilyName");
        Equality.autofillType("personMiddleName");
        Equality.autofillType("personMiddleInitial");
        Equality.autofillType("personNamePrefix");
        Equality.autofillType("personNameSuffix");
        PHONE_NUMBER = Equality.autofillType("phoneNumber");
        Equality.autofillType("phoneNumberDevice");
        Equality.autofillType("phoneCountryCode");
        Equality.autofillType("phoneNational");
        Equality.autofillType("gender");
        Equality.autofillType("birthDateFull");
        Equality.autofillType("birthDateDay");
        Equality.autofillType("birthDateMonth");
        Equality.autofillType("birthDateYear");
        Equality.autofillType("smsOTPCode");
    }
}
