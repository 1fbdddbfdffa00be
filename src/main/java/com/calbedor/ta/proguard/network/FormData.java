/*
 * Renders a url-encoded form body from two parallel lists, names and values, which the caller must
 * set before getBody; each pair becomes name=value, with '&' between pairs, and no encoding is
 * added here.
 */
package com.calbedor.ta.proguard.network;

import java.util.List;

/**
 * A url-encoded form; FormBuilder has already encoded its names and values.
 */
class FormData extends RequestBody {
    private List<String> names;
    private List<String> values;

    FormData() {
        super("application/x-www-form-urlencoded");
    }

    void setNames(List<String> names) {
        this.names = names;
    }

    void setValues(List<String> values) {
        this.values = values;
    }

    @Override
    public String getBody() {
        StringBuilder sb = new StringBuilder();
        // Values must hold at least as many entries as names; e.g. names [a, b] with values [1, 2]
        // give "a=1&b=2", and an empty names list gives an empty body.
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                sb.append('&');
            }
            sb.append(names.get(i)).append('=').append(values.get(i));
        }
        return sb.toString();
    }
}
