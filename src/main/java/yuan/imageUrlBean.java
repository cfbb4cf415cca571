/*
 * Bean pairing a description string with an image URL; the fields are package-private, so
 * same-package code can bypass the accessors.
 */
package yuan;

public class imageUrlBean {


    
    /**
     * Desn :  A
     * Url : http://203.0.113.10:9092/uploads/example.png
     */

    String Desn;
    String Url;

    public String getDesn() {
        return Desn;
    }

    public void setDesn(String Desn) {
        this.Desn = Desn;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }
}
