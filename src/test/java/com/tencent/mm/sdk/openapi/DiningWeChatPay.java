package com.tencent.mm.sdk.openapi;

/** Test switch (dining tests): makes the WeChat stand-in answer payments paid or unpaid. */
public final class DiningWeChatPay {

    private DiningWeChatPay() {
    }

    public static void answerPaid(boolean paid) {
        StandInWeChat.payAnswersPaid = paid;
    }
}
