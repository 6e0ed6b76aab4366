/*
 * Describes the stored routine jsonb_array_sum in the Adbm.ADBM schema, which takes one JSONB
 * input and yields one BIGINT output. Callers set the input with setArrayIn, execute the routine
 * through jOOQ, then read the output with getArraySum.
 */
package io.arenadata.adbm.db.model.routines;

import io.arenadata.adbm.db.model.Adbm;

import org.jooq.JSONB;
import org.jooq.Parameter;
import org.jooq.impl.AbstractRoutine;
import org.jooq.impl.Internal;
import org.jooq.impl.SQLDataType;

public class JsonbArraySum extends AbstractRoutine<Void> {
    private static final long serialVersionUID = 1L;
    public static final Parameter<JSONB> ARRAY_IN = Internal.createParameter("array_in", SQLDataType.JSONB, false, false);
    public static final Parameter<Long> ARRAY_SUM = Internal.createParameter("array_sum", SQLDataType.BIGINT, false, false);

    public JsonbArraySum() {
        super("jsonb_array_sum", Adbm.ADBM);
        addInParameter(ARRAY_IN);
        addOutParameter(ARRAY_SUM);
    }

    public void setArrayIn(JSONB value) {
        setValue(ARRAY_IN, value);
    }

    public Long getArraySum() {
        return get(ARRAY_SUM);
    }
}
