package com.tormerel.wimson.labs.model;

/**
 * The Interface IEventsNames.
 */
public interface IEventsNames {

    /**
     * Gets the description.
     *
     * @return the description
     */
    public String getDescription();

    /**
     * To string.
     *
     * @return the string
     */
    @Override
    public String toString();

    /**
     * Gets the code.
     *
     * @return the code
     */
    int getCode();
}
