package com.taltevo.android.modual.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taltevo.android.editor.helper.Calculator;
import com.taltevo.android.modual.form.component.IFormDataProvider;
import com.taltevo.android.modual.form.custom.post.AuthPostFormHandler;
import com.taltevo.android.modual.form.custom.post.DefaultPostFormHandler;
import com.taltevo.android.modual.form.custom.post.PostFormCallbackMapping;
import com.taltevo.android.modual.form.datahelper.DataPoolHelper;
import com.taltevo.android.modual.form.datahelper.FormCalculator;
import com.taltevo.android.modual.form.datahelper.FormDataHelper;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormRulesTest {

    private static final String KEY = "form-rules-test";

    private static IFormDataProvider value(String v) {
        return () -> v;
    }

    @After
    public void tearDown() {
        DataPoolHelper.unRegister(KEY);
        com.taltevo.android.editor.helper.DataPoolHelper.unRegister(KEY);
    }

    /** A formula adds the sub-form rows (math.sum) and reads top-level fields through ${}. */
    @Test
    public void formulasReadFieldsAndSumSubFormRows() {
        DataPoolHelper.putData(KEY, "price", value("10"));
        DataPoolHelper.putData(KEY, "items.amount.0", value("2"));
        DataPoolHelper.putData(KEY, "items.amount.1", value("3"));
        FormCalculator calculator = new FormCalculator(KEY);

        assertEquals(0, new BigDecimal("50").compareTo(calculator.calculate("${price}×math.sum(${items.amount})", null)));
        assertEquals(0, new BigDecimal("30").compareTo(calculator.calculate("${price}×${items.amount}", 1)));
        // A field without a value makes the whole result empty.
        assertNull(calculator.calculate("${price}+${missing}", null));
    }

    /** A text field's template keeps the placeholder of a field with nothing entered yet and still fills the others. */
    @Test
    public void templateKeepsThePlaceholderOfAnEmptyField() {
        DataPoolHelper.putData(KEY, "name", value("Lin"));
        DataPoolHelper.putData(KEY, "period", value(null));

        assertEquals("Lin ${period}", FormDataHelper.transform(KEY, "${name} ${period}", ""));
    }

    /** A number field's formula that is just a number, bare or in brackets, gives that number (it gave 0). */
    @Test
    public void formulaOfASingleNumberGivesThatNumber() {
        Calculator calculator = new Calculator(KEY);

        assertEquals(new BigDecimal("5"), calculator.eval("5"));
        assertEquals(new BigDecimal("7"), calculator.eval("(7)"));
    }

    /** The post handler follows the module: user authentication has its own, everything else the default. */
    @Test
    public void postHandlerIsChosenByModule() {
        PostFormCallbackMapping mapping = PostFormCallbackMapping.getMapping();
        assertTrue(mapping.getPostFormHandler(null, 0L, 35000L, "userauth", null) instanceof AuthPostFormHandler);
        assertTrue(mapping.getPostFormHandler(null, 9L, 35000L, "userauth", null) instanceof DefaultPostFormHandler);
        assertTrue(mapping.getPostFormHandler(null, null, 52000L, "GENERAL_APPROVAL", null) instanceof DefaultPostFormHandler);
    }
}
