/*
 * RecordFilter that accepts a record whose bytes, read as text and lowercased, contain the
 * lowercased address given at construction.
 */
import javax.microedition.rms.RecordFilter;

final class AddressFilter
    implements RecordFilter {
  private String address = null;

  public AddressFilter(String address) {

    this.address = address.toLowerCase();

  }
  public final boolean matches(byte[] candidate) {

    String str = new String(candidate).toLowerCase();

    return address != null && str.indexOf(address) != -1;
  }
}
