package com.tencent.mm.sdk.openapi;

/** Test switch for the WeChat stand-in: whether payments are answered paid. */
public final class WeChatPay {

    private WeChatPay() {
    }

    public static void answerPaid(boolean paid) {
        StandInWeChat.payAnswersPaid = paid;
    }
}
