package com.tencent.mm.sdk.openapi;

/** Test switch for the WeChat stand-in: whether payments are answered paid. */
public final class MoneyWeChatPay {

    private MoneyWeChatPay() {
    }

    public static void answerPaid(boolean paid) {
        StandInWeChat.payAnswersPaid = paid;
    }
}
