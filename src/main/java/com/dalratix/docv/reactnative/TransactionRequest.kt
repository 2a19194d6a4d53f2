/*
 * Property-less class passed as the request body of createTransaction.
 */
package com.dalratix.docv.reactnative

class TransactionRequest {
}
