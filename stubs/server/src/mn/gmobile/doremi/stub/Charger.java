// Stand-in for the operator's billing behind the app's API server; neither can be had. See STUB-API.md.
package mn.gmobile.doremi.stub;

/** Charges a number for a song or the service fee. */
public interface Charger {

    /** True once price (text, in tugrik) has been taken from the account of phonenumber. */
    boolean charge(String phonenumber, String price);

    /** The billing stand-in: it takes no money, so every charge comes back unpaid. */
    Charger UNPAID = new Charger() {
        @Override
        public boolean charge(String phonenumber, String price) {
            System.out.println("Billing: " + price + " for " + phonenumber + " unpaid");
            return false;
        }
    };
}
