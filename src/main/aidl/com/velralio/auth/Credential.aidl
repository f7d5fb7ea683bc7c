package com.velralio.auth;

parcelable Credential;
