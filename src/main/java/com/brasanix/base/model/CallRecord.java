package com.brasanix.base.model;

public final class CallRecord
{
    public String date;
    public String number;
    public String name;
}
