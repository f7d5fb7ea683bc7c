package com.velralio.auth;

parcelable User;
