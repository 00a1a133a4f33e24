/*
 * A single shared Hashtable that its constructor fills with fifty entries, keyed by the decimal
 * strings "1" to "50", each mapped to a seven-digit string. Keys are Strings, so a lookup by
 * number must convert first: get("7") finds an entry while get(new Integer(7)) does not. Each
 * construction registers the new object as the one getInstance returns.
 */
import java.util.Hashtable;

public final class ValueTable extends Hashtable {

    private static ValueTable i;

    public int limit = 28;

    public static ValueTable getInstance() {
        if (ValueTable.i == null) {
            ValueTable.i = new ValueTable();
        }
        return ValueTable.i;
    }

    public ValueTable() {
        ValueTable.i = this;
        // Entries are added in key order, but Hashtable keeps no order, so enumerating the table
        // will not return them in this sequence.
        this.put("1", "2628662");
        this.put("2", "7836477");
        this.put("3", "5893240");
        this.put("4", "4380156");
        this.put("5", "1638460");
        this.put("6", "5429995");
        this.put("7", "1386682");
        this.put("8", "5910154");
        this.put("9", "7189308");
        this.put("10", "8898126");
        this.put("11", "2709576");
        this.put("12", "2057568");
        this.put("13", "9074052");
        this.put("14", "7141007");
        this.put("15", "8425738");
        this.put("16", "9473954");
        this.put("17", "9236730");
        this.put("18", "7075466");
        this.put("19", "6012459");
        this.put("20", "1970082");
        this.put("21", "4604277");
        this.put("22", "8607129");
        this.put("23", "7003353");
        this.put("24", "5028833");
        this.put("25", "1444720");
        this.put("26", "8403007");
        this.put("27", "3599321");
        this.put("28", "6325928");
        this.put("29", "2128352");
        this.put("30", "1742656");
        this.put("31", "2063776");
        this.put("32", "3522448");
        this.put("33", "8344567");
        this.put("34", "6722450");
        this.put("35", "6668038");
        this.put("36", "8748460");
        this.put("37", "2152446");
        this.put("38", "6820153");
        this.put("39", "4658614");
        this.put("40", "8107188");
        this.put("41", "5718280");
        this.put("42", "6133624");
        this.put("43", "8930189");
        this.put("44", "4792332");
        this.put("45", "3274631");
        this.put("46", "7355928");
        this.put("47", "4266286");
        this.put("48", "2511361");
        this.put("49", "4431394");
        this.put("50", "9044179");
    }

}
