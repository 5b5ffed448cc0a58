/*
 * Plain bean for one managed setting row. It holds the key, the value in force and the previous
 * payload value. All three are nullable strings that are stored without validation.
 */
package model;

/**
 * A row of the PAYLOADSETTINGS table: the value in force for a managed setting, and the value the
 * profile (payload) last gave it.
 */
public class PayloadSetting {
    private String key;
    private String value;
    private String valuePayloadPrev;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValuePayloadPrev() {
        return valuePayloadPrev;
    }

    public void setValuePayloadPrev(String valuePayloadPrev) {
        this.valuePayloadPrev = valuePayloadPrev;
    }
}
