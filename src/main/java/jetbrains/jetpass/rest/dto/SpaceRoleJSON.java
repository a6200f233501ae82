/*
 * Pairs a RoleJSON with a SpaceJSON under its own id as a JAXB-bound data transfer object. It
 * renders itself as JSON-like text in which both nested objects appear inline, written by their
 * own append methods on the shared builder.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "spaceRole")
@XmlAccessorType(XmlAccessType.FIELD)
public class SpaceRoleJSON {

    @XmlElement(name = "id")
    private String id;
    /**
     * Single nested objects rather than lists, so each renders as one {...} block with no
     * brackets.
     */
    @XmlElement(name = "role")
    private RoleJSON role;
    @XmlElement(name = "space")
    private SpaceJSON space;

    public String getId() {
        return id;
    }

    public RoleJSON getRole() {
        return role;
    }

    public SpaceJSON getSpace() {
        return space;
    }

    @XmlTransient
    public void setId(final String id) {
        this.id = id;
    }

    @XmlTransient
    public void setRole(final RoleJSON role) {
        this.role = role;
    }

    @XmlTransient
    public void setSpace(final SpaceJSON space) {
        this.space = space;
    }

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
     * Writes id, role and space in that order, skipping null ones. With role and space set but id
     * null, the text begins "role": with no leading comma, because role is then the first property
     * written. Returns true only if nothing was written and firstProperty was true.
     */
    protected boolean appendFields(final StringBuilder builder, final boolean firstProperty) {
        boolean _firstProperty;
        _firstProperty = firstProperty;
        if (id != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("id").append("\": ");
            builder.append(id);
        }
        if (role != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("role").append("\": ");
            role.append(builder);
        }
        if (space != null) {
            if (_firstProperty) {
                _firstProperty = false;
            } else {
                builder.append(", ");
            }
            builder.append('"').append("space").append("\": ");
            space.append(builder);
        }
        return _firstProperty;
    }
}
