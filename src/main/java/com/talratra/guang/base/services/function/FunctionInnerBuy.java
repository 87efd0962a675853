package com.talratra.guang.base.services.function;

/**
 * The in-app purchase service that AdSdkFacade.getInnerBuyService hands out when one is registered.
 */
public interface FunctionInnerBuy {
}
