/*
 * Checks by reflection that the toString of Quation and Promise names and prints every instance
 * field. assertPrintsEveryField gives each non-static field a value of its own, picked to suit the
 * field's type. It then looks for both the name followed by "=" and the value's text in the
 * printed result.
 */
package com.cydanex.qinxue.bean;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertTrue;

public class BeansTest {

    /** Fills every field with a value of its own and checks that toString prints each one. */
    private static void assertPrintsEveryField(Object bean) throws Exception {
        ArrayList<Object> values = new ArrayList<Object>();
        for (Field field : bean.getClass().getDeclaredFields()) {
            // Static fields are skipped and are not expected in the output.
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            // The default value is a string unique to the field, while JSONObject and ArrayList
            // fields get a value of their own type, so that set accepts it.
            Object value = field.getName() + "-value";
            if (field.getType() == JSONObject.class) {
                value = new JSONObject(Collections.<String, Object>singletonMap("k", field.getName()));
            } else if (field.getType() == ArrayList.class) {
                Quation quation = new Quation();
                quation.question = field.getName();
                value = new ArrayList<Quation>(Collections.singletonList(quation));
            }
            field.set(bean, value);
            values.add(field.getName());
            values.add(value);
        }
        String text = bean.toString();
        for (int i = 0; i < values.size(); i += 2) {
            // values holds pairs of name then value, so i steps by two. Each value is matched
            // through its String.valueOf text.
            assertTrue(values.get(i) + " in " + text, text.contains(values.get(i) + "=")
                    && text.contains(String.valueOf(values.get(i + 1))));
        }
    }

    @Test
    public void promiseAndQuationPrintEveryField() throws Exception {
        assertPrintsEveryField(new Quation());
        assertPrintsEveryField(new Promise());
    }
}
