package com.tordabex;

import com.tordabex.preferences.PreferenceController;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

import stubshop.StubShop;

/**
 * The stub shop for one test, as a rule: started on a free port with the app's shop URL pointing
 * at it before the test's @Before, stopped after its @After.
 */
public class TestShop extends StubShop implements TestRule {

    @Override
    public Statement apply(Statement base, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                start(0);
                PreferenceController.getInstance().setShopUrl(getUrl());
                try {
                    base.evaluate();
                } finally {
                    stop();
                }
            }
        };
    }
}
