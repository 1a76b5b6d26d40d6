package com.selvedor.app.ui.order
