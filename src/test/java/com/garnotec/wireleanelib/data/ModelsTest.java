/*
 * Robolectric tests of the JSON-backed data models, each reading a JSON string into an object
 * through one shared JSONSerializer. The read helper also checks that every object survives a
 * write-read-write round trip, so each case tests both directions. Raw stored values that have no
 * getter are read with the field helper, through the class's FieldMapping array. The cases cover
 * normalization of case and locale, defaults for missing fields, formatted text, and hints and
 * links that depend on the device language.
 */
package com.garnotec.wireleanelib.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garnotec.android.sdk.json.JSONSerializer;
import com.garnotec.android.sdk.lang.FieldMapping;
import com.garnotec.android.sdk.lang.SerializableObject;
import com.garnotec.wireleanelib.R;
import com.garnotec.wireleanelib.data.account.AccountOrganization;
import com.garnotec.wireleanelib.data.account.CreditCard;
import com.garnotec.wireleanelib.data.account.DebitCard;
import com.garnotec.wireleanelib.data.account.PaymentMethod;
import com.garnotec.wireleanelib.data.account.Receipt;
import com.garnotec.wireleanelib.data.account.Tenant;
import com.garnotec.wireleanelib.data.account.WirelaneAccount;
import com.garnotec.wireleanelib.data.config.AppFeatures;
import com.garnotec.wireleanelib.data.config.ChargingSessionHint;
import com.garnotec.wireleanelib.data.config.DomainConfig;
import com.garnotec.wireleanelib.data.config.InfoLink;
import com.garnotec.wireleanelib.data.rfid.PendingRFIDCardOrder;
import com.garnotec.wireleanelib.data.rfid.PlacedRFIDCardOrder;
import com.garnotec.wireleanelib.data.rfid.RFIDCard;
import com.garnotec.wireleanelib.data.session.WirelaneSessionAuthorization;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.DateFormat;
import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    /**
     * Shared by all tests. It is used both to read the input and to write it back in the
     * round-trip check.
     */
    private static final JSONSerializer SERIALIZER = new JSONSerializer();
    /**
     * Reused as the address of an account and of a placed order. Its short format is checked as
     * "Main St 1, 12345 Berlin, DE".
     */
    private static final String ADDRESS = "{\"street\": \"Main St 1\", \"zip\": \"12345\", \"city\": \"Berlin\", \"country\": \"DE\"}";
    /**
     * The same instant as the date strings in the receipt and order JSON, so expected dates can be
     * formatted locally with the device's DateFormat.
     */
    private static final Date TIME = Date.from(Instant.parse("2024-03-01T12:30:00Z"));

    /**
     * Reads the JSON, and checks that what the object writes reads into an object that writes the
     * same again.
     */
    private static <S extends SerializableObject> S read(String json, S target) throws Exception {
        S object = SERIALIZER.read(json, target);
        JSONObject written = SERIALIZER.write(object);
        // The second instance comes from the class's no-argument constructor, which must be
        // callable. Comparing the two written strings, not the objects, requires that two writes
        // of equal content give the same text.
        SerializableObject again = SERIALIZER.read(written, target.getClass().getDeclaredConstructor().newInstance());
        assertEquals(written.toString(), SERIALIZER.write(again).toString());
        return object;
    }

    private static Object field(SerializableObject object, FieldMapping[] mappings, String name) throws Exception {
        // Builds a name-to-mapping map from the class's mappings and returns the stored value for
        // that name, as held for JSON and not as a getter shapes it.
        return object.getField(FieldMapping.Builder.map(mappings).get(name));
    }

    @Test
    public void account() throws Exception {
        WirelaneAccount account = read("{\"email\": \"ann@example.com\", \"salutation\": \"Male\", \"status\": \"ACTIVE\", \"tenant\": \"t1\","
                + " \"token\": {\"access_token\": \"tok\", \"token_type\": \"user\"}, \"address\": " + ADDRESS + "}", new WirelaneAccount());
        // The server's "Male" maps to MR, while the raw field reads the lower-case "mr".
        assertEquals(WirelaneAccount.Salutation.MR, account.getSalutation());
        assertEquals("mr", field(account, WirelaneAccount.JSON_MAPPINGS, WirelaneAccount.Fields.SALUTATION));
        assertFalse(account.isCompanyAccount());
        assertTrue(account.isActive());
        assertTrue(account.isLoggedIn());
        assertEquals("ann@example.com", account.getAccountName());
        assertEquals("tok", account.getAuthKey());
        assertEquals("t1", account.getTenantKey());
        assertTrue(WirelaneAccount.validateEmail(account.getAccountName()));
        assertFalse(WirelaneAccount.validateEmail("ann@example"));

        // A new account reports a seat limit of 5. With the limit set to 3 and two cards, one
        // active and one blocked, the order limit must be 2.
        assertEquals(Integer.valueOf(5), account.getSeatLimit());
        account.setSeatLimit(3);
        account.setRFIDCards(new RFIDCard[]{
                read("{\"id\": 1, \"state\": \"active\"}", new RFIDCard()),
                read("{\"id\": 2, \"state\": \"blocked\"}", new RFIDCard())});
        assertEquals(2, account.getRFIFOrderLimit());

        // A token of type RFID with no access_token gives an RFID account that is not logged in.
        // Its account name comes from rfid_number.
        WirelaneAccount card = read("{\"salutation\": \"company\", \"status\": \"blocked\", \"token\": {\"token_type\": \"RFID\", \"rfid_number\": \"R-9\"}}", new WirelaneAccount());
        assertTrue(card.isCompanyAccount());
        assertFalse(card.isActive());
        assertTrue(card.isRFIDAccount());
        assertFalse(card.isLoggedIn());
        assertEquals("R-9", card.getAccountName());
        // The account has no address in its JSON, yet getAddress is not null and its short form is
        // "US".
        assertEquals("US", card.getAddress().getShortFomatted());
    }

    @Test
    @Config(qualifiers = "tr")
    public void upperCaseServerValuesOnATurkishDevice() throws Exception {
        WirelaneAccount account = read("{\"status\": \"ACTIVE\", \"salutation\": \"LOCAL AUTHORITY\", \"token\": {\"token_type\": \"RFID\"}}", new WirelaneAccount());
        assertTrue(account.isActive());
        assertTrue(account.isCompanyAccount());
        assertTrue(account.isRFIDAccount());
        assertEquals(RFIDCard.Status.INACTIVE, read("{\"id\": 1, \"state\": \"INACTIVE\"}", new RFIDCard()).getStatus());
        assertEquals(PaymentMethod.Status.ACTIVE, read("{\"status\": \"ACTIVE\"}", new PaymentMethod()).getStatus());
        AccountOrganization owner = read("{\"owner\": {\"supported_countries\": [\"it\"]}}", new DomainConfig()).getOwner();
        assertEquals(new HashSet<>(Arrays.asList("IT")), owner.getSupported_countries());
    }

    @Test
    public void organizationOfADomain() throws Exception {
        DomainConfig config = read("{\"owner\": {\"name\": \"Garnotec\", \"tax_rate\": 19, \"card_login_enabled\": true,"
                + " \"supported_countries\": [\"de\", \"at\", \"DE\"]}}", new DomainConfig());
        AccountOrganization owner = config.getOwner();
        // "de", "at" and "DE" collapse to the set {DE, AT}, because countries are upper-cased and
        // then deduplicated.
        assertEquals(new HashSet<>(Arrays.asList("DE", "AT")), owner.getSupported_countries());
        assertTrue(owner.isCard_login_enabled());
        // The whole JSON number 19 is stored as the Double 19.0.
        assertEquals(19.0, field(owner, AccountOrganization.JSON_MAPPINGS, AccountOrganization.Fields.TAX_RATE));
        // Without an "owner" key the organization is null rather than an empty object.
        assertNull(read("{}", new DomainConfig()).getOwner());
    }

    @Test
    public void paymentMethodAndReceipt() throws Exception {
        PaymentMethod method = read("{\"id\": \"p1\", \"status\": \"Blocked\", \"direct_debit\": {\"iban\": \"DE0210\", \"bic\": \"GENODEF1\"},"
                + " \"credit_card\": {\"type\": \"visa\", \"last_digits\": \"4242\"}}", new PaymentMethod());
        // The mixed-case "Blocked" is read as BLOCKED.
        assertEquals(PaymentMethod.Status.BLOCKED, method.getStatus());
        DebitCard debit = (DebitCard) field(method, PaymentMethod.JSON_MAPPINGS, PaymentMethod.Fields.DIRECT_DEBIT);
        assertEquals("DE0210", field(debit, DebitCard.JSON_MAPPINGS, DebitCard.Fields.IBAN));
        CreditCard credit = (CreditCard) field(method, PaymentMethod.JSON_MAPPINGS, PaymentMethod.Fields.CREDIT_CARD);
        assertEquals("4242", field(credit, CreditCard.JSON_MAPPINGS, CreditCard.Fields.LAST_DIGITS));
        // An unknown status such as "pending" gives UNDEFINED instead of failing the read.
        assertEquals(PaymentMethod.Status.UNDEFINED, read("{\"status\": \"pending\"}", new PaymentMethod()).getStatus());

        Receipt receipt = read("{\"id\": \"r1\", \"price\": 12, \"currency\": \"EUR\", \"date\": \"2024-03-01T12:30:00Z\"}", new Receipt());
        // A price of 12 shows two decimals with a comma and the currency code after it.
        assertEquals("12,00 EUR", receipt.getFormattedPrice());
        assertEquals(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(TIME), receipt.getFormattedDate());
        // A receipt without a date formats it as "-".
        assertEquals("-", read("{\"id\": \"r2\"}", new Receipt()).getFormattedDate());
    }

    @Test
    public void configurationTexts() throws Exception {
        Tenant tenant = read("{\"name\": \"Garnotec\", \"key\": \"gt\"}", new Tenant());
        assertEquals("Garnotec", tenant.getName());
        assertEquals("gt", tenant.getKey());
        // A tenant with no long name returns null, without falling back to the name.
        assertNull(tenant.getLongName());
        assertTrue(read("{\"qr_search\": true}", new AppFeatures()).qr_search());
        // A JSON null for qr_search reads as false.
        assertFalse(read("{\"qr_search\": null}", new AppFeatures()).qr_search());

        ChargingSessionHint hint = read("{\"status\": \"charging\", \"hint\": {\"fr\": \"En charge\", \"en\": \"Charging\", \"de\": \"L\u00e4dt\"}}", new ChargingSessionHint());
        // The hint is a map from language to text, and the default test language picks the "en"
        // entry.
        assertEquals("Charging", hint.getHint());
        // From here to the end of this test the device language is German, which also decides the
        // InfoLink URL below.
        RuntimeEnvironment.setQualifiers("de");
        assertEquals("L\u00e4dt", hint.getHint());
        // A hint given as a plain string is used as it is, whatever the language.
        assertEquals("Bitte warten", read("{\"status\": \"wait\", \"hint\": \"Bitte warten\"}", new ChargingSessionHint()).getHint());
        // A map with no entry for the current language returns the one entry it has, here the
        // French text.
        assertEquals("En charge", read("{\"status\": \"x\", \"hint\": {\"fr\": \"En charge\"}}", new ChargingSessionHint()).getHint());

        InfoLink link = read("{\"icon\": \"no_such_icon\", \"url\": {\"de\": \"https://example.com/hilfe\"}, \"title\": \"Hilfe\"}", new InfoLink());
        // An icon name with no matching drawable falls back to R.drawable.unknown, while "back"
        // below maps to R.drawable.back.
        assertEquals(R.drawable.unknown, shadowOf(link.getIcon()).getCreatedFromResId());
        // The URL map is resolved by the German language set above.
        assertEquals("https://example.com/hilfe", link.getUri().toString());
        assertEquals("Hilfe", link.getTitle());
        assertEquals(R.drawable.back, shadowOf(read("{\"icon\": \"back\", \"url\": \"u\", \"title\": \"t\"}", new InfoLink()).getIcon()).getCreatedFromResId());
    }

    @Test
    public void rfidCardsAndOrders() throws Exception {
        RFIDCard card = read("{\"id\": 42, \"state\": \"ACTIVE\"}", new RFIDCard());
        assertEquals(RFIDCard.Status.ACTIVE, card.getStatus());
        // Without a "number" the card number is its id as a string. When "number" is given it
        // wins, as for N-1.
        assertEquals("42", card.getNumber());
        assertEquals("N-1", read("{\"id\": 43, \"number\": \"N-1\"}", new RFIDCard()).getNumber());
        // A card read from nothing has status UNKNOWN.
        assertEquals(RFIDCard.Status.UNKNOWN, new RFIDCard().getStatus());

        WirelaneAccount account = read("{\"address\": " + ADDRESS + "}", new WirelaneAccount());
        // A pending order built from an account asks for one card and is delivered to the
        // account's address.
        PendingRFIDCardOrder pending = new PendingRFIDCardOrder(account);
        assertEquals(Integer.valueOf(1), pending.getAmount());
        assertEquals("Main St 1, 12345 Berlin, DE", pending.getAddress().getShortFomatted());

        PlacedRFIDCardOrder placed = read("{\"delivery_address\": " + ADDRESS + ", \"amount\": 2, \"id\": \"o1\", \"state\": \"sent\","
                + " \"time\": \"2024-03-01T12:30:00Z\"}", new PlacedRFIDCardOrder());
        assertEquals("Main St 1, 12345 Berlin, DE", placed.getFormattedAddress());
        // A placed order's date uses the medium date format, with no time, unlike the receipt's
        // short date-time.
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(TIME), placed.getFormattedDate());
        assertEquals(Integer.valueOf(2), placed.getAmount());
        assertEquals("o1", field(placed, PlacedRFIDCardOrder.PLACED_FIELD_MAPPINGS, PlacedRFIDCardOrder.PlacedRFIDCardOrderFields.ID));
        // An order with no delivery address formats it as "-".
        assertEquals("-", new PlacedRFIDCardOrder().getFormattedAddress());
    }

    @Test
    public void sessionAuthorizationLinks() throws Exception {
        WirelaneSessionAuthorization authorization = read("{\"state\": \"new\", \"authorization_id\": \"a-7\", \"links\": [{\"href\": \"https://pay.example.com/a\", \"rel\": \"pay\"},"
                + " {\"href\": \"https://pay.example.com/b\"}]}", new WirelaneSessionAuthorization());
        // getFirstLink returns the href of the first entry in "links", and an empty list gives
        // null.
        assertEquals("https://pay.example.com/a", authorization.getFirstLink().toString());
        assertEquals("a-7", authorization.getAuthorization_id());
        assertNull(read("{\"links\": []}", new WirelaneSessionAuthorization()).getFirstLink());
    }
}
