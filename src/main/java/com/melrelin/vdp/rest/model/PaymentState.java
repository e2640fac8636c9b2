/*
 * Reply of the payment state and finish calls. The status string sits one level down, inside
 * result.
 */
package com.melrelin.vdp.rest.model;

public class PaymentState {

    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        // "PAID", "CANCELED" or "WAITING"
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
