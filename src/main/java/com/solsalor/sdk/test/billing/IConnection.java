package com.solsalor.sdk.test.billing;

/**
 * Interface for objects that operate over a connection
 */
interface IConnection {
    /// Closes the connection
    void closeConnection();
}
