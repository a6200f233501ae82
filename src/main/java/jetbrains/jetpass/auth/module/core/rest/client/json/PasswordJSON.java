/*
 * Base for the password variants, bound to the password root element; it has no fields of its own,
 * so append writes {}.
 */
package jetbrains.jetpass.auth.module.core.rest.client.json;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "password")
@XmlAccessorType(XmlAccessType.FIELD)
public class PasswordJSON {


    @Override
    public String toString() {
        return append(new StringBuilder()).toString();
    }

    public StringBuilder append(final StringBuilder builder) {
        builder.append('{');
        final boolean firstProperty = true;
        appendFields(builder, firstProperty);
        builder.append('}');
        return builder;
    }

    /**
     * Returns the flag unchanged, so a subclass calling super.appendFields(builder, true) gets
     * true back and writes its first field without a comma.
     */
    protected boolean appendFields(final StringBuilder builder, final boolean firstProperty) {
        boolean _firstProperty;
        _firstProperty = firstProperty;
        return _firstProperty;
    }
}
