/*
 * Holds the current account's profile, parsed from JSON through the field-mapping hooks, together
 * with client-side state that is not in the mappings: payment methods, RFID cards, the seat limit
 * and the avatar bitmap. The access token decides whether the account counts as a user login or an
 * RFID login, and which name it shows. A cache of active RFID cards is built from the card list
 * and dropped whenever new cards are set. The nested enums translate status and salutation text
 * between server strings, enum values and localized titles.
 */
package com.garnotec.wireleanelib.data.account;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.garnotec.android.sdk.content.res.ResourceUtils;
import com.garnotec.android.sdk.json.JSONSerializer;
import com.garnotec.android.sdk.lang.FieldMapping;
import com.garnotec.android.sdk.lang.ObjectSerializer;
import com.garnotec.android.sdk.lang.RuntimeObjectBase;
import com.garnotec.android.sdk.lang.SerializableObject;
import com.garnotec.android.sdk.lang.SerializationException;
import com.garnotec.android.sdk.util.CollectionsUtils;
import com.garnotec.android.sdk.util.SafeValue;
import com.garnotec.wireleanelib.app.account.WirelaneAccountService;
import com.garnotec.wireleanelib.data.rfid.RFIDCard;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class WirelaneAccount extends RuntimeObjectBase implements SerializableObject {

    /**
     * Every field is optional. ADDRESS and TOKEN are nested objects, which the serializer gets
     * from createInstance.
     */
    public final static FieldMapping[] JSON_MAPPINGS = FieldMapping.Builder.merge(
            FieldMapping.Builder.opt(String.class,/**/Fields.ACCOUNT_ID, Fields.USERNAME, Fields.TENANT, Fields.STATUS,
                    Fields.EMAIL, Fields.LANGUAGE,
                    Fields.AVATAR_URL,
                    Fields.SALUTATION,Fields.COMPANY_NAME,Fields.VAT_NUMBER,Fields.PHONE_NUMBER),
            FieldMapping.Builder.opt(AccountAddress.class,/**/Fields.ADDRESS),
            FieldMapping.Builder.opt(AccessToken.class,/**/Fields.TOKEN)
    );

    /**
     * Builds a name-to-mapping lookup from JSON_MAPPINGS. It must stay declared after
     * JSON_MAPPINGS because static fields are initialized in order.
     */
    public final static Map<String, FieldMapping> JSON_MAPPINGS_MAP = FieldMapping.Builder.map(JSON_MAPPINGS);

    @Override
    public FieldMapping[] getMappings(ObjectSerializer<?> os) throws SerializationException {
        // Only the JSON serializer is supported; others get UNSUPPORTED_FORMAT.
        if (os instanceof JSONSerializer) {
            return JSON_MAPPINGS;
        }
        throw new SerializationException(SerializationException.ErrorCode.UNSUPPORTED_FORMAT);
    }

    // FIELDS
    public final static class Fields {
        public final static String ACCOUNT_ID      = "account_id";
        public final static String USERNAME        = "username";
        public final static String TENANT          = "tenant";
        public final static String STATUS          = "status";
        public final static String EMAIL           = "email";
        public final static String TOKEN           = "token";
        public final static String ADDRESS         = "address";
        public final static String LANGUAGE        = "language";
        public final static String AVATAR_URL      = "avatar_url";
        public final static String SALUTATION      = "salutation";
        public final static String COMPANY_NAME    = "company_name";
        public final static String VAT_NUMBER      = "vat_number";
        public final static String PHONE_NUMBER    = "phone_number";

    }

    // VALUES

    private String account_id   = "";
    private String username     = "";
    private String tenant       = "";
    private String email        = "";
    private AccountAddress address    = null;
    private String language     = "";
    private String status       = "";

    private String avatar_url   = "";
    /**
     * Not in the mappings. It is only read and written through the synchronized getter and setter
     * below.
     */
    private Bitmap avatar       = null;

    private String salutation   = "";
    private String company_name = "";
    private String vat_number   = "";
    private String phone_number = "";

    /**
     * These four fields are not serialized. They are set only through their setters, and reset
     * leaves them untouched.
     */
    private PaymentMethod[] paymentMethods = null;
    private RFIDCard[] rfidCards = null;
    /**
     * Cache of the cards with ACTIVE status. It is rebuilt lazily by getActiveRFIDCards and
     * cleared by setRFIDCards.
     */
    private RFIDCard[] activeCards = null;
    /**
     * When null or not above zero, getSeatLimit falls back to the configured default.
     */
    private Integer seatLimit;


    /**
     * Restores the mapped profile fields to their defaults and installs a fresh AccessToken, so
     * the token is non-null after construction. isLoggedIn and getAccountName rely on that.
     */
    public void reset() {
        this.paymentMethods = null;
        this.account_id = "";
        this.username = "";
        this.tenant = "";
        this.email = "";
        this.address = null;
        this.language = "";
        this.status = "";
        this.salutation = "";
        this.token = new AccessToken();
        this.avatar_url = "";
        this.avatar = null;
        this.company_name = "";
        this.vat_number = "";
        this.phone_number = "";
    }

    public Integer getSeatLimit() {
        // A stored limit above zero wins; otherwise the default comes from the shared service
        // config. For example, 3 gives 3, while null or 0 gives the configured default.
        return SafeValue.ofInt(seatLimit) > 0 ? seatLimit :
                WirelaneAccountService.shared().getConfig().getDefault_seat_limit();
    }

    public void setSeatLimit(Integer seatLimit) {
        this.seatLimit = seatLimit;
    }

    public WirelaneAccount() {
        super();
        // The token field has no initializer, so this call is what makes it non-null.
        reset();
    }

    public String getAccountId() {
        return this.account_id;
    }

    public String getAuthKey() {
        // Returns "" when the token has been set to null through setToken or setField.
        return this.token != null ? this.token.getAccess_token() : "";
    }

    // IMPLEMENTAZIONE RuntimeObjectBase

    /**
     * @param f       The mappings with wich the field was defined.
     * @param value The value to be assigned to the field.
     */
    @Override
    public void setField(FieldMapping f, Object value) throws SerializationException {
        // A chain of equals checks on the field name. Unknown names throw UNDEFINED_FIELD, so each
        // new mapping needs a branch here and in getField.
        if (Fields.ACCOUNT_ID.equals(f.FieldName)) {
            account_id = (String) value;
        } else if(Fields.USERNAME.equals(f.FieldName)){
            username = (String) value;
        } else if(Fields.TENANT.equals(f.FieldName)){
            tenant = (String) value;
        } else if(Fields.EMAIL.equals(f.FieldName)){
            email = (String) value;
        } else if(Fields.STATUS.equals(f.FieldName)){
            status = (String) value;
        } else if(Fields.ADDRESS.equals(f.FieldName)){
            address = (AccountAddress) value;
        } else if(Fields.LANGUAGE.equals(f.FieldName)){
            language = (String) value;
        } else if(Fields.TOKEN.equals(f.FieldName)){
            token = (AccessToken) value;
        } else if(Fields.AVATAR_URL.equals(f.FieldName)){
            avatar_url = (String) value;
        } else if(Fields.SALUTATION.equals(f.FieldName)){
            // Normalizes the server text before storing it. For example, "Male" becomes MR and is
            // stored as "mr", and unrecognized text becomes UNDEFINED and is stored as "". The
            // value is passed through SafeValue.ofString because salutationOf calls toLowerCase on
            // its argument.
            salutation = Salutation.salutationOf(SafeValue.ofString((String) value)).getServerValue();
        } else if(Fields.COMPANY_NAME.equals(f.FieldName)){
            company_name = (String) value;
        } else if(Fields.VAT_NUMBER.equals(f.FieldName)){
            vat_number = (String) value;
        } else if(Fields.PHONE_NUMBER.equals(f.FieldName)){
            phone_number = (String) value;
        }   else throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD, f.FieldName);
    }

    /**
     * @param f The mappings with wich the field was defined.
     * @return The value of the field.
     */
    @Override
    public Object getField(FieldMapping f) throws SerializationException {
        if (Fields.ACCOUNT_ID.equals(f.FieldName)) {
            return account_id;
        } else if(Fields.USERNAME.equals(f.FieldName)){
            return username;
        } else if(Fields.TENANT.equals(f.FieldName)){
            return tenant;
        } else if(Fields.EMAIL.equals(f.FieldName)){
            return email;
        } else if(Fields.STATUS.equals(f.FieldName)){
            return status;
        } else if(Fields.ADDRESS.equals(f.FieldName)){
            return address;
        } else if(Fields.LANGUAGE.equals(f.FieldName)){
            return language;
        } else if(Fields.TOKEN.equals(f.FieldName)){
            return token;
        } else if(Fields.AVATAR_URL.equals(f.FieldName)){
            return avatar_url;
        } else if(Fields.SALUTATION.equals(f.FieldName)){
            // Returns the normalized server value stored by setField, not the raw text that was
            // received.
            return salutation;
        } else if(Fields.COMPANY_NAME.equals(f.FieldName)){
            return company_name;
        } else if(Fields.VAT_NUMBER.equals(f.FieldName)){
            return vat_number;
        } else if(Fields.PHONE_NUMBER.equals(f.FieldName)){
            return phone_number;
        } else throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD, f.FieldName);
    }

    /**
     * @param f The mappings with wich the field was defined.
     * @return A new Instance of specified field object type.
     */
    @Override
    public SerializableObject createInstance(FieldMapping f) throws SerializationException {
        // Supplies empty nested objects for the serializer to fill in. Any other field is
        // rejected.
        if(Fields.ADDRESS.equals(f.FieldName)) return new AccountAddress();
        else if(Fields.TOKEN.equals(f.FieldName)) return new AccessToken();
        else throw new SerializationException(SerializationException.ErrorCode.CANT_CREATE_INSTANCE, f.FieldName);
    }

    /**
     * @param f    The mappings with wich the field was defined.
     * @param size The size of the array to be created.
     * @return A new Instance of specified field object array type and length.
     */
    @Override
    public SerializableObject[] createArray(FieldMapping f, int size) throws SerializationException {
        throw new SerializationException(SerializationException.ErrorCode.CANT_CREATE_INSTANCE, f.FieldName);
    }

    // TOKEN
    private AccessToken token;
    /**
     * Both checks call the token directly, so they assume it is non-null, as reset leaves it.
     */
    public boolean isLoggedIn() { return token.getTokenType() == AccessToken.TokenType.USER; }
    public boolean isRFIDAccount() { return token.getTokenType() == AccessToken.TokenType.RFID; }

    // CUSTOM

    public Salutation getSalutation() {
        return Salutation.salutationOf(SafeValue.ofString(this.salutation));
    }

    /**
     * The first call without a parsed address creates one for the current locale's country and
     * keeps it, so getField later returns that same object.
     */
    public AccountAddress getAddress() {
        if (this.address == null) {
            this.address = new AccountAddress(ResourceUtils.getCurrentLocale().getCountry());
        }
        return address;
    }

    /**
     * Only LOCAL_AUTHORITY and COMPANY count as company accounts. The final return handles the
     * default compiler path.
     */
    public boolean isCompanyAccount() {
        switch (getSalutation()) {
            case LOCAL_AUTHORITY:   /**/            return true;
            case COMPANY:           /**/            return true;
            case UNDEFINED:         /**/
            case MR:                /**/
            case MRS:              /**/             return false;
        }
        return false;
    }

    public boolean isActive() {
        // Matching ignores case, so "Active" counts; missing or unknown text maps to UNKNOWN and
        // gives false.
        return AccountStatus.accountStatusOf(this.status) == AccountStatus.ACTIVE;
    }

    public PaymentMethod[] getPaymentMethods() {
        return paymentMethods;
    }

    public void setPaymentMethods(PaymentMethod[] paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public void setRFIDCards(RFIDCard[] rfidCards) {
        this.rfidCards = rfidCards;
        // Clears the cache so the next getActiveRFIDCards call refilters the new list.
        this.activeCards = null;
    }


    public RFIDCard[] getRfidCards() {
        return rfidCards;
    }

    public RFIDCard[] getRFIDCardsWithStatus(final RFIDCard.Status status) {
        // Returns null, not an empty array, when no cards have been set.
        return rfidCards == null ? null :
                CollectionsUtils.filterElements(rfidCards, new CollectionsUtils.Filter<RFIDCard>() {
                    @Override
                    public boolean accept(RFIDCard rfidCard) {
                        return rfidCard.getStatus() == status;
                    }
                }).toArray(new RFIDCard[0]);
    }

    public int getRFIFOrderLimit(){
        // A negative seat limit, or no card list at all, returns the limit as is. Otherwise the
        // result is the number of seats left. For example, a limit of 5 with 2 active cards gives
        // 3, and 5 or more active cards gives 0.
        if((getSeatLimit() < 0) || rfidCards == null) return getSeatLimit();
        if(getActiveRFIDCards().length >= getSeatLimit()) return 0;
        return (getSeatLimit()-getActiveRFIDCards().length);
    }

    public RFIDCard[] getActiveRFIDCards() {
        // The cache counts only when it is non-empty, so an account with no active cards refilters
        // on every call.
        if(!CollectionsUtils.isEmpty(this.activeCards)){
            return this.activeCards;
        } else {
            this.activeCards = getRFIDCardsWithStatus(RFIDCard.Status.ACTIVE);
            return this.activeCards;
        }
    }

    public boolean isMissingImportantData() {
        // True when there are no payment methods or no active RFID cards, including when either
        // list was never set.
        return CollectionsUtils.isEmpty(getPaymentMethods()) || CollectionsUtils.isEmpty(getActiveRFIDCards());
    }

    public String getTenantKey() {
        return SafeValue.ofString(this.tenant);
    }

    public AccessToken getToken() {
        return token;
    }
    public void setToken(AccessToken token) {
        this.token = token;
    }

    public String getAccountName() {
        // USER tokens show the email; any other token type shows the token's RFID number.
        return getToken().getTokenType() == AccessToken.TokenType.USER ? this.email : getToken().getRfid_number();
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public synchronized Bitmap getAvatar() {
        return avatar;
    }

    public synchronized void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }

    public static boolean validateEmail(String email) {
        if (SafeValue.ofString(email).matches("^[a-zA-Z0-9._-]+@[a-zA-Z0-9_.-]+[.][a-zA-Z0-9_-]+$")) {
            return true;
        } else {
            return false;
        }
    }

    public static enum AccountStatus {
        ACTIVE,
        INACTIVE,
        BLOCKED,
        UNKNOWN;
        public static AccountStatus accountStatusOf(String value) {
            // Lower-cases with Locale.ROOT so the matching does not depend on the device's
            // language rules.
            switch (SafeValue.ofString(value).toLowerCase(Locale.ROOT)) {
                case "active":      /**/            return ACTIVE;
                case "inactive":    /**/            return INACTIVE;
                case "blocked":     /**/            return BLOCKED;
            }
            return UNKNOWN;
        }
        /**
         * Returns the upper-case enum name, for example "ACTIVE", which accountStatusOf still
         * accepts because it lower-cases its input.
         */
        public static String serverValueOf(AccountStatus status) {
            // IF SERVER HAS THE SAME NAMES USED IN THE CLIENT THIS IS SAFE AND VALID
            return status.toString();
        }
    }

    public static enum Salutation {
        UNDEFINED,
        MR,
        MRS,
        COMPANY,
        LOCAL_AUTHORITY;

        /**
         * REMEMBER if we add any other salutation type add it here also.
         * @param value the receved value from server
         * @return the matching salutation type fro server text
         */
        public static Salutation salutationOf(String value) {
            // The value must be non-null because toLowerCase is called on it directly. Both "male"
            // and "mr" map to MR, and both "mrs" and "female" map to MRS.
            switch (value.toLowerCase(Locale.ROOT)) {
                case "male":    /**/
                case "mr":      /**/    return MR;
                case "mrs":     /**/
                case "female":  /**/    return MRS;
                case "company": /**/    return COMPANY;
                case "local authority": /**/    return LOCAL_AUTHORITY;
            }
            return UNDEFINED;
        }

        public static Salutation salutationByTitle(String value) {
            // The reverse of getTitle. It compares the text, ignoring case, against each localized
            // title in turn, and anything that matches none of them gives UNDEFINED.
            if(ResourceUtils.getLocalizedString("salutation_mr").equalsIgnoreCase(value)) return MR;
            else if(ResourceUtils.getLocalizedString("salutation_mrs").equalsIgnoreCase(value)) return MRS;
            else if(ResourceUtils.getLocalizedString("salutation_local_authority").equalsIgnoreCase(value)) return LOCAL_AUTHORITY;
            else if(ResourceUtils.getLocalizedString("salutation_company").equalsIgnoreCase(value)) return COMPANY;
            return UNDEFINED;
        }

        public String getServerValue(){
            switch (this){
                case MR: /**/                   return "mr";
                case MRS: /**/                   return "mrs";
                case LOCAL_AUTHORITY: /**/      return "local authority";
                case COMPANY: /**/               return "company";
            }
            // UNDEFINED has no server value, and enumeratedValues uses this empty string to leave
            // it out.
            return "";
        }

        public String getTitle(){
            switch (this){
                case MR: /**/                   return ResourceUtils.getLocalizedString("salutation_mr");
                case MRS: /**/                  return ResourceUtils.getLocalizedString("salutation_mrs");
                case LOCAL_AUTHORITY: /**/      return ResourceUtils.getLocalizedString("salutation_local_authority");
                case COMPANY: /**/              return ResourceUtils.getLocalizedString("salutation_company");
            }
            // UNDEFINED has no display title.
            return "";
        }

        public static Map<String, String>  enumeratedValues(){
            // Maps each server value to its localized title, giving four entries because UNDEFINED
            // is skipped. It is a HashMap, so the iteration order is not defined.
            Map<String, String> enumeratedValues = new HashMap<>(Salutation.values().length);
            for (Salutation salutation : Salutation.values()) {
                if (TextUtils.isEmpty(salutation.getServerValue())) continue;
                enumeratedValues.put(salutation.getServerValue(), salutation.getTitle());
            }
            return enumeratedValues;
        }
    }
}
